/*
 * One callback that receives the reported battery level as a raw byte.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

/** Battery reports (command class 0x80, BatteryCommandClass). */
public interface BatteryListener {
	void onBatteryReport(byte level);
}
