package com.dorlelia.haf.zwave.commandclass.listener;

/** A battery report listener under the name its drivers use. */
public interface ValueNode extends BatteryListener {
}
