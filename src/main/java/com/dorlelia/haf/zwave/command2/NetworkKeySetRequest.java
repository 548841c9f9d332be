/*
 * Builds the 0x98 command 6 frame that carries the owner's temporary key bytes, flagged
 * "temporary_key" and "encapsulation" for the sending path.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;

final class NetworkKeySetRequest extends TimedRequest {
	NetworkKeySetRequest(SecurityCommandHandler owner, ApiCallback callback) {
		super(owner, callback);
		this.owner = owner;
	}

	@Override
	public final Frame buildFrame() {
		// Capacity is exact: two header bytes plus the key length.
		Frame frame = new Frame(2 + owner.temporaryKey.getKey().length);
		frame.appendByte((byte)0x98);
		frame.appendByte((byte)6);
		frame.appendBytes(owner.temporaryKey.getKey());
		frame.setAttribute("temporary_key", Boolean.TRUE);
		frame.setAttribute("encapsulation", Boolean.TRUE);
		return frame;
	}

	final SecurityCommandHandler owner;
}
