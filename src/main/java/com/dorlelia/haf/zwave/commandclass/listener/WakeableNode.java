package com.dorlelia.haf.zwave.commandclass.listener;

/** A wake-up listener under the name its drivers use. */
public interface WakeableNode extends WakeUpListener {
}
