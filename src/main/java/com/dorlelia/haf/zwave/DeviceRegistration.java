package com.dorlelia.haf.zwave;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.node.ZwaveNode;

/** End of a new node's own setup, whatever its result: the node starts its timers. */
final class DeviceRegistration extends ApiCallback {

	final ZwaveNodeManager manager;

	DeviceRegistration(ZwaveNodeManager manager, Handler handler, String text, Object[] objects) {
		super(handler, text, objects);
		this.manager = manager;
	}

	@Override
	public final void onSuccess() {
		((ZwaveNode) getPayload()).init();
		manager.checkProbingFinished();
	}

	@Override
	public final void onFailure(int code) {
		((ZwaveNode) getPayload()).init();
		manager.checkProbingFinished();
	}
}
