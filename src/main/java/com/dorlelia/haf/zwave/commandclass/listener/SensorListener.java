/*
 * All three callbacks do nothing by default; scales arrive as one int per sensor type, and values
 * are already converted to double.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

import com.dorlelia.haf.zwave.command2.SensorType;

import java.util.Set;

/** Multilevel sensor (0x31, SensorCommandClass): supported types, supported scales, values. */
public interface SensorListener {
	default void onSupportedSensors(Set types) {
	}

	default void onSupportedScales(SensorType type, int scales) {
	}

	default void onSensorValue(SensorType type, int scale, double value) {
	}
}
