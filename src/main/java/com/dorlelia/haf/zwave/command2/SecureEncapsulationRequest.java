/*
 * Carries one frame marked for encapsulation through SecurityCommandHandler.sendMessage, with the
 * caller's ApiCallback as payload. Once encryption completes, onSuccess passes the message's frame
 * and that callback to the handler's base outgoing path. On failure the callback fails with the
 * same code.
 */
package com.dorlelia.haf.zwave.command2;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class SecureEncapsulationRequest extends OutgoingMessage {
	SecureEncapsulationRequest(SecurityCommandHandler owner, Handler handler, String name,
			Frame frame, Object args[]) {
		super(handler, name, frame, args);
		this.owner = owner;
	}

	@Override
	public final void onSuccess() {
		owner.handleOutgoingBase(getFrame(), (ApiCallback)getPayload());
	}

	@Override
	public final void onFailure(int code) {
		((ApiCallback)getPayload()).fail(code);
	}

	final SecurityCommandHandler owner;
}
