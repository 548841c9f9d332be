/*
 * Handles CRC-16 in both directions: wrap adds the 56 01 prefix and appends the checksum high byte
 * first, and unwrap verifies the checksum and strips the four added bytes.
 */
package com.dorlelia.haf.zwave.command2;

import java.util.Arrays;

/** CRC-16 encapsulation (command class 0x56, command 0x01) with the CCITT checksum it uses. */
public final class Crc16 {
	private Crc16() {
	}

	static int checksum(byte[] data, int length) {
		// Uses polynomial 0x1021 from start value 0x1D0F, shifting out the high bit first; the
		// 0xffff mask keeps crc to 16 bits.
		int crc = 0x1D0F;
		for (int i = 0; i < length; i++) {
			crc ^= (data[i] & 0xff) << 8;
			for (int bit = 0; bit < 8; bit++)
				crc = (crc & 0x8000) != 0 ? (crc << 1 ^ 0x1021) & 0xffff : crc << 1 & 0xffff;
		}
		return crc;
	}

	/** 56 01, the payload, then the checksum of all that. */
	public static byte[] wrap(byte[] payload) {
		byte[] frame = new byte[payload.length + 4];
		frame[0] = 0x56;
		frame[1] = 0x01;
		System.arraycopy(payload, 0, frame, 2, payload.length);
		// The checksum covers the 56 01 header as well as the payload.
		int crc = checksum(frame, payload.length + 2);
		frame[frame.length - 2] = (byte) (crc >> 8);
		frame[frame.length - 1] = (byte) crc;
		return frame;
	}

	/** The payload of a CRC-16 encapsulated frame, or null when its checksum is wrong. */
	public static Frame unwrap(Frame frame) {
		byte[] data = frame.getBytes();
		// Five bytes is the smallest size with a nonempty payload: two header bytes, one payload
		// byte and two checksum bytes.
		if (data.length < 5 || checksum(data, data.length - 2) != ((data[data.length - 2] & 0xff) << 8 | data[data.length - 1] & 0xff))
			return null;
		// A 9-byte frame gives a 5-byte inner frame that starts at outer index 2.
		Frame inner = new Frame(Arrays.copyOfRange(data, 2, data.length - 2), 0, data.length - 4);
		inner.copyMetadataFrom(frame);
		return inner;
	}
}
