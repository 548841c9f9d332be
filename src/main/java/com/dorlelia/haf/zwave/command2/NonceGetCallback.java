/*
 * Resumes a pending encrypted send once its nonce request finishes. The payload is the waiting
 * OutgoingMessage: on success it goes back into SecurityCommandHandler.sendMessage, and on failure
 * it fails with the same code.
 */
package com.dorlelia.haf.zwave.command2;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class NonceGetCallback extends ApiCallback {
	NonceGetCallback(SecurityCommandHandler owner, Handler handler, String name, Object args[]) {
		super(handler, name, args);
		this.owner = owner;
	}

	@Override
	public final void onSuccess() {
		owner.sendMessage((OutgoingMessage)getPayload());
	}

	@Override
	public final void onFailure(int code) {
		((OutgoingMessage)getPayload()).fail(code);
	}

	final SecurityCommandHandler owner;
}
