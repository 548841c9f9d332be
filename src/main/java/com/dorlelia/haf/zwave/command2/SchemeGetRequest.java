/*
 * Builds the fixed three-byte frame 0x98, 4, 0, flagged "no crc", and sends it as a TimedRequest.
 * SecurityCommandHandler.handleCommand handles the responses to this class's requests.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;

final class SchemeGetRequest extends TimedRequest {
	SchemeGetRequest(SecurityCommandHandler owner, ApiCallback callback) {
		super(owner, callback);
		this.owner = owner;
	}

	@Override
	public final Frame buildFrame() {
		Frame frame = new Frame(3);
		frame.appendByte((byte)0x98);
		frame.appendByte((byte)4);
		frame.appendByte((byte)0);
		frame.setAttribute("no crc", Boolean.TRUE);
		return frame;
	}

	final SecurityCommandHandler owner;
}
