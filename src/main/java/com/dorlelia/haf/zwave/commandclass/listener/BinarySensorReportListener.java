/*
 * Both methods are abstract, so an implementer must handle both; SensorBinaryCommandClass passes
 * the value as 0..255.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

import com.dorlelia.haf.zwave.command2.BinarySensorType;

import java.util.HashSet;

/** Typed binary sensor reports (0x30 version 2, SensorBinaryCommandClass). */
public interface BinarySensorReportListener {
	void onSupportedSensorTypes(HashSet types);

	void onBinarySensorValue(BinarySensorType type, int value);
}
