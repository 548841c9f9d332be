/*
 * Mode and condition arrive as ints; DoorLockNode treats mode 0xFF as secured.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

/** Door lock operation reports (0x62, DoorLockCommandClass): lock mode and door condition. */
public interface DoorLockListener {
	void onValue(int mode, int condition);
}
