/*
 * Holds a growable byte buffer for one command-class payload and a name-to-value attribute map.
 * Builders append bytes and set attributes, and handlers read the payload back through getBytes,
 * which returns a trimmed copy. copyMetadataFrom carries the attributes over when one frame wraps
 * or unwraps another.
 */
package com.dorlelia.haf.zwave.command2;

import java.util.Arrays;
import java.util.HashMap;

/**
 * A command-class payload: command class byte, command byte and parameters, plus attributes that
 * steer how it is sent ("no crc", "encapsulation", "temporary_key") or tell how it came
 * ("encrypted", "endpoint").
 */
public final class Frame {
	/**
	 * Backing array; only the first length bytes are payload, the rest is spare room.
	 */
	private byte[] data;
	private int length;
	private final HashMap attributes = new HashMap();

	public Frame(int capacity) {
		data = new byte[capacity];
	}

	/** Copies len bytes from off; an empty or out-of-range slice throws IllegalArgumentException. */
	public Frame(byte[] src, int off, int len) {
		if (len < 1 || off < 0 || off + len > src.length)
			throw new IllegalArgumentException("invalid frame slice");
		data = Arrays.copyOfRange(src, off, off + len);
		length = len;
	}

	public final Frame appendByte(byte b) {
		// A full buffer grows by 16 bytes at a time, so even a Frame(0) accepts bytes.
		if (length == data.length)
			data = Arrays.copyOf(data, length + 16);
		data[length++] = b;
		return this;
	}

	public final Frame appendBytes(byte[] bytes) {
		for (byte b : bytes)
			appendByte(b);
		return this;
	}

	/** Appends n bytes of a segment, skipping its header byte. */
	public final void appendSegment(byte[] segment, int n) {
		// Arrays.copyOfRange pads with zero bytes when 1 + n runs past the segment's end.
		appendBytes(Arrays.copyOfRange(segment, 1, 1 + n));
	}

	public final byte[] getBytes() {
		return Arrays.copyOf(data, length);
	}

	public final byte getCommandClass() {
		// An empty frame gives 0 instead of throwing.
		return length > 0 ? data[0] : 0;
	}

	public final byte getCommand() {
		return length > 1 ? data[1] : 0;
	}

	public final int length() {
		return length;
	}

	public final void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public final boolean hasAttribute(String name) {
		return attributes.containsKey(name);
	}

	public final Object getAttribute(String name) {
		return attributes.get(name);
	}

	public final void copyMetadataFrom(Frame frame) {
		attributes.putAll(frame.attributes);
	}
}
