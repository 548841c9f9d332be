/*
 * Two lock states; DoorLockNode maps mode 0xFF to SECURED and every other mode to UNSECURED.
 */
package com.dorlelia.haf.zwave.commandclass;

/** Door lock modes (0x62): secured (0xFF) or unsecured (0x00). */
public enum SecurityLevel {
	SECURED, UNSECURED
}
