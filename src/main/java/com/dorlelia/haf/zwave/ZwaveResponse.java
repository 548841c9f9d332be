/*
 * Copies a slice of a received buffer and reads node information fields at fixed offsets, falling
 * back to defaults when the slice is too short.
 */
package com.dorlelia.haf.zwave;

import java.util.Arrays;

/**
 * Node information as the stick reports it: node id, length, basic, generic and specific device
 * class, then the supported command classes.
 */
public final class ZwaveResponse {

	private final byte[] data;

	public ZwaveResponse(byte[] data, int offset, int length) {
		// The copy keeps later changes to the caller's buffer out of this object; offset plus
		// length must stay within data.
		this.data = Arrays.copyOfRange(data, offset, offset + length);
	}

	/** The node id. */
	public final byte getNodeId() {
		// Index 0 is read unguarded, so an empty slice throws here.
		return data[0];
	}

	/** The generic device class, 0 when the information carries none. */
	public final byte getGenericClass() {
		return data.length > 3 ? data[3] : 0;
	}

	/** The command classes of the node information (after the three class bytes). */
	public final byte[] getCommandClasses() {
		// Index 4 is skipped as well: for data 01 0A 04 10 01 5E 86 the result is 5E 86.
		return data.length > 5 ? Arrays.copyOfRange(data, 5, data.length) : new byte[0];
	}
}
