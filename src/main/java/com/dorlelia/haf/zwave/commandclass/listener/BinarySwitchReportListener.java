package com.dorlelia.haf.zwave.commandclass.listener;

import com.dorlelia.haf.zwave.command2.BinarySwitchType;

import java.util.HashSet;

/** Typed binary sensor reports (0x30 version 2, SensorBinaryCommandClass). */
public interface BinarySwitchReportListener {
	void onSupportedSwitchTypes(HashSet types);

	void onSwitchValue(BinarySwitchType type, int value);
}
