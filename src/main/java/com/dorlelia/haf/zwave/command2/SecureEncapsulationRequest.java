package com.dorlelia.haf.zwave.command2;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class SecureEncapsulationRequest extends OutgoingMessage {
	SecureEncapsulationRequest(SecurityCommandHandler securitycommandhandler, Handler handler, String s,
			Frame frame, Object aobj[]) {
		super(handler, s, frame, aobj);
		owner = securitycommandhandler;
	}

	@Override
	public final void onSuccess() {
		owner.handleOutgoingBase(getFrame(), (ApiCallback)getPayload());
	}

	@Override
	public final void onFailure(int i) {
		((ApiCallback)getPayload()).fail(i);
	}

	final SecurityCommandHandler owner;
}
