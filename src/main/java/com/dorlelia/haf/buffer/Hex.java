/*
 * Formats byte arrays as hex text for logging.
 */
package com.dorlelia.haf.buffer;

/** Hex text of byte arrays, for logs. */
public final class Hex {
	private Hex() {
	}

	/** Upper-case hex digits, two a byte, no separator; "null" for null. */
	public static String toHex(byte[] bytes) {
		if (bytes == null) {
			return "null";
		}
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking turns a signed byte into 0..255, so -1 becomes 255 and prints as FF.
			builder.append(String.format("%02X", b & 0xff));
		}
		return builder.toString();
	}
}
