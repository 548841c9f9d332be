/*
 * Only type 1 is known; any other five-bit type makes fromByte throw, and MeterCommandClass drops
 * the report.
 */
package com.dorlelia.haf.zwave.commandclass;

/** Meter types (0x32). */
public enum MeterType {
	Electric(1);

	private final byte value;

	MeterType(int value) {
		this.value = (byte) value;
	}

	public final byte toByte() {
		return value;
	}

	public static MeterType fromByte(byte value) {
		for (MeterType item : values())
			if (item.value == value)
				return item;
		throw new IllegalArgumentException("unknown value " + value);
	}
}
