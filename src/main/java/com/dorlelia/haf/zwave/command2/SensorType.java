/*
 * Maps each known multilevel sensor type to its byte. fromByte searches linearly and throws
 * IllegalArgumentException on any other byte, which report handlers catch to drop the report.
 */
package com.dorlelia.haf.zwave.command2;

/** Multilevel sensor types (0x31) with their type bytes. */
public enum SensorType {
	Temperature(1), Luminance(3), Humidity(5), Ultraviolet(0x1B);

	private final byte value;

	SensorType(int value) {
		this.value = (byte) value;
	}

	public final byte toByte() {
		return value;
	}

	public static SensorType fromByte(byte value) {
		for (SensorType type : values())
			if (type.value == value)
				return type;
		throw new IllegalArgumentException("unknown sensor type " + value);
	}
}
