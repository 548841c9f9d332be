/*
 * Adds onUsersNumber to the battery reports; DoorLockNode implements it to drive its user-code
 * sync.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

/** Battery reports, and the count of user codes a lock reports (DoorLockNode). */
public interface BatteryAndUsersNumberListener extends BatteryListener {
	void onUsersNumber(int count);
}
