/*
 * Maps each key attribute to its three-bit code. fromByte throws IllegalArgumentException on other
 * codes, which CentralSceneCommandClass catches to drop the notification.
 */
package com.dorlelia.haf.zwave.commandclass;

/** Central scene key attributes (0x5B). */
public enum KeyAttribute {
	KEY_PRESSED_1TIME(0), KEY_RELEASED(1), KEY_HELD_DOWN(2), KEY_PRESSED_2TIMES(3);

	private final byte value;

	KeyAttribute(int value) {
		this.value = (byte) value;
	}

	public final byte toByte() {
		return value;
	}

	public static KeyAttribute fromByte(byte value) {
		for (KeyAttribute item : values())
			if (item.value == value)
				return item;
		throw new IllegalArgumentException("unknown value " + value);
	}
}
