package com.dorlelia.haf.zwave.command2;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class NonceGetCallback extends ApiCallback {
	NonceGetCallback(SecurityCommandHandler securitycommandhandler, Handler handler, String s, Object aobj[]) {
		super(handler, s, aobj);
		owner = securitycommandhandler;
	}

	@Override
	public final void onSuccess() {
		OutgoingMessage outgoingmessage = (OutgoingMessage)getPayload();
		owner.sendMessage(outgoingmessage);
	}

	@Override
	public final void onFailure(int i) {
		((OutgoingMessage)getPayload()).fail(i);
	}

	final SecurityCommandHandler owner;
}
