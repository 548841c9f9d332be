/*
 * Maps the known alarm types to their bytes. fromByte throws IllegalArgumentException for any
 * other byte, and callers catch it to skip unknown types.
 */
package com.dorlelia.haf.zwave.commandclass;

/** Alarm types (0x71) with their notification type bytes. */
public enum AlarmType {
	Smoke(1), CO(2), Heat(4), HomeSecurity(7), Gas(0x12);

	private final byte value;

	AlarmType(int value) {
		this.value = (byte) value;
	}

	public final byte toByte() {
		return value;
	}

	public static AlarmType fromByte(byte value) {
		for (AlarmType item : values())
			if (item.value == value)
				return item;
		throw new IllegalArgumentException("unknown value " + value);
	}
}
