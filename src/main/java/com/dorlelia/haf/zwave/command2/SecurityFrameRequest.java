package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;

final class SecurityFrameRequest extends QueuedRequest {
	// the byte arguments are not used; both bytes are sent as zero
	SecurityFrameRequest(SecurityCommandHandler securityhandler, ApiCallback apicallback, byte byte0, byte byte1) {
		super(securityhandler, apicallback);
		owner = securityhandler;
		firstByte = 0;
		secondByte = 0;
	}

	@Override
	public final Frame buildFrame() {
		Frame frame = new Frame(4);
		frame.appendByte((byte)34);
		frame.appendByte((byte)1);
		frame.appendByte(firstByte);
		frame.appendByte(secondByte);
		return frame;
	}

	final SecurityCommandHandler owner;
	final byte firstByte;
	final byte secondByte;
}
