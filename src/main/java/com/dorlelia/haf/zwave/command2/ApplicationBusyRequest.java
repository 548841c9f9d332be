/*
 * A queued request for the S0 handler that builds a four-byte frame: command class 0x22, command
 * 1, then the status byte and the wait-time byte.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;

final class ApplicationBusyRequest extends QueuedRequest {
	// the byte arguments are not used; both bytes are sent as zero
	ApplicationBusyRequest(SecurityCommandHandler owner, ApiCallback callback, byte status, byte waitTime) {
		super(owner, callback);
		this.owner = owner;
		this.status = 0;
		this.waitTime = 0;
	}

	@Override
	public final Frame buildFrame() {
		Frame frame = new Frame(4);
		frame.appendByte((byte)0x22);
		frame.appendByte((byte)1);
		frame.appendByte(status);
		frame.appendByte(waitTime);
		return frame;
	}

	/**
	 * The handler this request was built for, kept alongside what the superclass receives.
	 */
	final SecurityCommandHandler owner;
	final byte status;
	final byte waitTime;
}
