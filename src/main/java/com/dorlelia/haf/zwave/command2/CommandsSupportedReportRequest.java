/*
 * A queued S0 reply that builds 98 03 00, then the caller's payload, then EF. It is marked as
 * encapsulated so that handleOutgoing does not route it through S0 again.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;

final class CommandsSupportedReportRequest extends QueuedRequest {
	CommandsSupportedReportRequest(SecurityCommandHandler owner, ApiCallback callback, byte payload[]) {
		super(owner, callback);
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public final Frame buildFrame() {
		// Four fixed bytes plus the payload, so a 3-byte payload gives a 7-byte frame.
		Frame frame = new Frame(4 + payload.length);
		frame.appendByte((byte)0x98);
		frame.appendByte((byte)3);
		frame.appendByte((byte)0);
		frame.appendBytes(payload);
		frame.appendByte((byte)0xEF);
		frame.setAttribute("encapsulation", Boolean.TRUE);
		return frame;
	}

	final SecurityCommandHandler owner;
	final byte payload[];
}
