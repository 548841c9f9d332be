/*
 * Answers a node's nonce request. buildFrame first drops expired nonces, then makes a random nonce
 * whose first byte is the handler's next counter value. It records that nonce in the handler's
 * list so decryptFrame can find it by id, and emits 0x98, 0x80 and the 8 bytes.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;

final class NonceReportRequest extends QueuedRequest {
	NonceReportRequest(SecurityCommandHandler owner, ApiCallback callback) {
		super(owner, callback);
		this.owner = owner;
	}

	@Override
	public final Frame buildFrame() {
		owner.removeExpiredNonces();
		Nonce nonce = new Nonce(owner, owner.nonceCounter++);
		owner.nonces.add(nonce);
		Frame frame = new Frame(10);
		frame.appendByte((byte)0x98);
		frame.appendByte((byte)0x80);
		frame.appendBytes(nonce.getNonce());
		frame.setAttribute("no crc", Boolean.TRUE);
		return frame;
	}

	final SecurityCommandHandler owner;
}
