/*
 * triggered is true whenever the reported state byte is nonzero.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

/** Binary sensor reports (0x30, SensorBinaryCommandClass). */
public interface SensorBinaryListener {
	void onSensorReport(boolean triggered);
}
