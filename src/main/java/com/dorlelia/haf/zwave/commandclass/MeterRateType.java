/*
 * Maps rate type codes 0 to 2. fromByte throws IllegalArgumentException for code 3, which
 * MeterCommandClass catches to drop the report.
 */
package com.dorlelia.haf.zwave.commandclass;

/** Meter rate types (0x32). */
public enum MeterRateType {
	Unspecified(0), Import(1), Export(2);

	private final byte value;

	MeterRateType(int value) {
		this.value = (byte) value;
	}

	public final byte toByte() {
		return value;
	}

	public static MeterRateType fromByte(byte value) {
		for (MeterRateType item : values())
			if (item.value == value)
				return item;
		throw new IllegalArgumentException("unknown value " + value);
	}
}
