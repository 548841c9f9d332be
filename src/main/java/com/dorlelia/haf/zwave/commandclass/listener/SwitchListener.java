/*
 * Both callbacks do nothing by default, so binary handlers that call only onSwitchChanged need no
 * onSwitchReport override.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

/**
 * Switch state: onSwitchReport for Basic reports and sets (0x20, BasicCommandClass: value and
 * duration), onSwitchChanged for binary states (0x25 switch and valve, 0x30 sensors of
 * SensorBinaryCommandClass).
 */
public interface SwitchListener {
	default void onSwitchReport(byte value, byte duration) {
	}

	default void onSwitchChanged(boolean on) {
	}
}
