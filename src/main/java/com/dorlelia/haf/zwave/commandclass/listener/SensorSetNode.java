package com.dorlelia.haf.zwave.commandclass.listener;

/** A multilevel sensor listener under the name its drivers use. */
public interface SensorSetNode extends SensorListener {
}
