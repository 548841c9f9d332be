/*
 * Every method has an empty default, so an implementer overrides only the alarms it needs; the two
 * onAlarm overloads differ by their argument types.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

import com.dorlelia.haf.zwave.commandclass.AlarmType;

import java.util.List;

/**
 * Alarms: typed notifications and the supported list (NotificationCommandClass), and version 1
 * alarm type and level (AlarmCommandClass).
 */
public interface AlarmListener {
	default void onAlarm(byte level, AlarmType type, byte event, byte[] params) {
	}

	default void onEvents(List types) {
	}

	default void onAlarm(byte type, byte level) {
	}
}
