/*
 * Only scale codes 0 and 2 are known; codes 1 and 3 make fromByte throw IllegalArgumentException,
 * and the meter report is dropped.
 */
package com.dorlelia.haf.zwave.commandclass;

/** Electric meter scales (0x32). */
public enum MeterScale {
	KWh(0), W(2);

	private final byte value;

	MeterScale(int value) {
		this.value = (byte) value;
	}

	public final byte toByte() {
		return value;
	}

	public static MeterScale fromByte(byte value) {
		for (MeterScale item : values())
			if (item.value == value)
				return item;
		throw new IllegalArgumentException("unknown value " + value);
	}
}
