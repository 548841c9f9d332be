package com.dorlelia.haf.zwave.commandclass.listener;

/** A switch listener under the name its drivers use. */
public interface BinaryReportListener extends SwitchListener {
}
