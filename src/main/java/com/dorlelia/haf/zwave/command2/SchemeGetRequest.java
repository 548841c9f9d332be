package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;

final class SchemeGetRequest extends TimedRequest {
	SchemeGetRequest(SecurityCommandHandler securitycommandhandler, ApiCallback apicallback) {
		super(securitycommandhandler, apicallback);
		owner = securitycommandhandler;
	}

	@Override
	public final Frame buildFrame() {
		Frame frame = new Frame(2);
		frame.appendByte((byte)-104);
		frame.appendByte((byte)2);
		frame.setAttribute("encapsulation", Boolean.valueOf(true));
		return frame;
	}

	final SecurityCommandHandler owner;
}
