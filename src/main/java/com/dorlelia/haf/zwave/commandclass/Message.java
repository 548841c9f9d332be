/*
 * Maps status bytes to values. Unlike the other lookups, fromByte never throws; it returns
 * NOT_AVAILABLE for any unknown byte.
 */
package com.dorlelia.haf.zwave.commandclass;

/** User id status of a user code report (0x63). */
public enum Message {
	AVAILABLE(0), OCCUPIED(1), RESERVED(2), NOT_AVAILABLE(0xFE);

	private final byte value;

	Message(int value) {
		this.value = (byte) value;
	}

	public static Message fromByte(byte value) {
		for (Message status : values())
			if (status.value == value)
				return status;
		return NOT_AVAILABLE;
	}
}
