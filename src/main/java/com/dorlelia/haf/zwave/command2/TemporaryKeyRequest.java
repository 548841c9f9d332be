package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;

final class TemporaryKeyRequest extends TimedRequest {
	TemporaryKeyRequest(SecurityCommandHandler securitycommandhandler, ApiCallback apicallback) {
		super(securitycommandhandler, apicallback);
		owner = securitycommandhandler;
	}

	@Override
	public final Frame buildFrame() {
		Frame frame = new Frame(2 + owner.temporaryKey.getKey().length);
		frame.appendByte((byte)-104);
		frame.appendByte((byte)6);
		frame.appendBytes(owner.temporaryKey.getKey());
		frame.setAttribute("temporary_key", Boolean.valueOf(true));
		frame.setAttribute("encapsulation", Boolean.valueOf(true));
		return frame;
	}

	final SecurityCommandHandler owner;
}
