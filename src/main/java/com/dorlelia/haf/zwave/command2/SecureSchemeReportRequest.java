/*
 * Builds the three-byte 0x98 command 5 frame with a zero third byte and marks it for
 * encapsulation; the request completes once the frame is sent.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;

final class SecureSchemeReportRequest extends QueuedRequest {
	SecureSchemeReportRequest(SecurityCommandHandler owner, ApiCallback callback) {
		super(owner, callback);
		this.owner = owner;
	}

	@Override
	public final Frame buildFrame() {
		Frame frame = new Frame(3);
		frame.appendByte((byte)0x98);
		frame.appendByte((byte)5);
		frame.appendByte((byte)0);
		frame.setAttribute("encapsulation", Boolean.TRUE);
		return frame;
	}

	final SecurityCommandHandler owner;
}
