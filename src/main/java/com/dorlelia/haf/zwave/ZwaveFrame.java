/*
 * Holds one received serial frame as its raw bytes and hands out either that array itself or a
 * copy of its inner part.
 */
package com.dorlelia.haf.zwave;

import java.util.Arrays;

/**
 * One data frame received from the stick: SOF, LEN, TYPE, FUNC, params, CHK.
 */
public final class ZwaveFrame {

	private final byte[] raw;

	public ZwaveFrame(byte[] raw) {
		this.raw = raw;
	}

	/** TYPE, FUNC and params: the frame without SOF, LEN and CHK. */
	public final byte[] getPayload() {
		// Copies from index 2 up to, but not including, the last byte, so a 7-byte frame gives 4
		// bytes.
		return Arrays.copyOfRange(raw, 2, raw.length - 1);
	}

	public final byte[] toBytes() {
		return raw;
	}
}
