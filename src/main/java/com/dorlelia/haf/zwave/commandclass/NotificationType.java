/*
 * Maps each notification type to the byte it carries in frames and back; fromByte scans every
 * constant and throws IllegalArgumentException for a byte that no constant holds.
 */
package com.dorlelia.haf.zwave.commandclass;

/** Notification types (0x71) with their type bytes. */
public enum NotificationType {
	Smoke(1), CO(2), Water(5), AccessControl(6), HomeSecurity(7);

	private final byte value;

	NotificationType(int value) {
		this.value = (byte) value;
	}

	public final byte toByte() {
		return value;
	}

	public static NotificationType fromByte(byte value) {
		for (NotificationType item : values())
			if (item.value == value)
				return item;
		throw new IllegalArgumentException("unknown value " + value);
	}
}
