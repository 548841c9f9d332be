package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;

final class NetworkKeyGetRequest extends TimedRequest {
	NetworkKeyGetRequest(SecurityCommandHandler securitycommandhandler, ApiCallback apicallback) {
		super(securitycommandhandler, apicallback);
		owner = securitycommandhandler;
	}

	@Override
	public final Frame buildFrame() {
		Frame frame = new Frame(3);
		frame.appendByte((byte)-104);
		frame.appendByte((byte)4);
		frame.appendByte((byte)0);
		frame.setAttribute("no crc", Boolean.valueOf(true));
		return frame;
	}

	final SecurityCommandHandler owner;
}
