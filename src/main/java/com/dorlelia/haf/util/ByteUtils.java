/*
 * Static big-endian helpers. For example, toBytes(258) gives {0, 0, 1, 2}, and toInt on that array
 * with offset 2 and length 2 gives 258.
 */
package com.dorlelia.haf.util;

/** Big-endian conversions between ints and the byte arrays of Z-Wave parameters. */
public final class ByteUtils {
	private ByteUtils() {
	}

	/** The four bytes of value, most significant first. */
	public static byte[] toBytes(int value) {
		return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}

	/** The length bytes from offset, most significant first, as one int. */
	public static int toInt(byte[] bytes, int offset, int length) {
		int value = 0;
		for (int i = offset; i < offset + length; i++) {
			// The mask stops sign extension, so byte 0xFF adds 255, not -1. Past four bytes, the
			// earliest bytes are shifted out.
			value = (value << 8) | (bytes[i] & 0xff);
		}
		return value;
	}
}
