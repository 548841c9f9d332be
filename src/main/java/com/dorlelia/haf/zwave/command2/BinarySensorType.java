/*
 * Maps type bytes to named constants; fromByte does a linear search and throws for a byte with no
 * constant, such as 4.
 */
package com.dorlelia.haf.zwave.command2;

/** Binary sensor types (0x30 version 2) with their type bytes. */
public enum BinarySensorType {
	GeneralPurpose(1), Smoke(2), CO(3), Heat(5), Water(6), Tamper(8), DoorWindow(10), Motion(12);

	private final byte value;

	BinarySensorType(int value) {
		// Narrowed once here, so fromByte can compare bytes directly.
		this.value = (byte) value;
	}

	public static BinarySensorType fromByte(byte value) {
		for (BinarySensorType type : values())
			if (type.value == value)
				return type;
		throw new IllegalArgumentException("unknown binary sensor type " + value);
	}
}
