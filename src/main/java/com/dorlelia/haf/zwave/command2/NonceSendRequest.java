package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;

final class NonceSendRequest extends QueuedRequest {
	NonceSendRequest(SecurityCommandHandler securitycommandhandler, ApiCallback apicallback) {
		super(securitycommandhandler, apicallback);
		owner = securitycommandhandler;
	}

	@Override
	public final Frame buildFrame() {
		owner.removeExpiredNonces();
		Nonce nonce = new Nonce(owner, owner.nonceCounter++);
		owner.nonces.add(nonce);
		Frame frame = new Frame(10);
		frame.appendByte((byte)-104);
		frame.appendByte((byte)-128);
		frame.appendBytes(nonce.getNonce());
		frame.setAttribute("no crc", Boolean.valueOf(true));
		return frame;
	}

	final SecurityCommandHandler owner;
}
