package com.dorlelia.haf.zwave.commandclass.listener;

/** Battery reports, and the count of user codes a lock reports (DoorLockNode). */
public interface NodeListener extends BatteryListener {
	void onCommand(int count);
}
