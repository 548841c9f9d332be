/*
 * Maps a frame's type byte to REQ or RES; ZwaveController drops frames whose byte maps to null.
 */
package com.dorlelia.haf.zwave;

/**
 * Type byte of a Serial API data frame: 0x00 is a request (also the callbacks and unsolicited
 * frames of the stick), 0x01 the response to the host's request.
 */
public enum PayloadType {
	REQ, RES;

	/** The type of a frame's type byte, or null for any other value. */
	public static PayloadType fromByte(byte type) {
		return type == 0 ? REQ : type == 1 ? RES : null;
	}
}
