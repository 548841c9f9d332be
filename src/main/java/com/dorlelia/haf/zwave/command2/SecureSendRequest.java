package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;

final class SecureSendRequest extends QueuedRequest {
	SecureSendRequest(SecurityCommandHandler securitycommandhandler, ApiCallback apicallback, byte abyte0[]) {
		super(securitycommandhandler, apicallback);
		owner = securitycommandhandler;
		payload = abyte0;
	}

	@Override
	public final Frame buildFrame() {
		Frame frame = new Frame(4 + payload.length);
		frame.appendByte((byte)-104);
		frame.appendByte((byte)3);
		frame.appendByte((byte)0);
		frame.appendBytes(payload);
		frame.appendByte((byte)-17);
		frame.setAttribute("encapsulation", Boolean.valueOf(true));
		return frame;
	}

	final SecurityCommandHandler owner;
	final byte payload[];
}
