/*
 * Serves as the callback of a node's own setup. Success and failure both take the node from the
 * payload, register its device, start the node and let the manager check whether probing is over.
 */
package com.dorlelia.haf.zwave;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.node.ZwaveNode;

/**
 * End of a new node's own setup, whatever its result: the node's device is registered with the
 * cloud (fetch, then POST /devices) and the node starts its timers.
 */
final class DeviceRegistration extends ApiCallback {

	final ZwaveNodeManager manager;

	DeviceRegistration(ZwaveNodeManager manager, Handler handler, String text, Object[] objects) {
		super(handler, text, objects);
		this.manager = manager;
	}

	@Override
	public final void onSuccess() {
		register();
	}

	@Override
	public final void onFailure(int code) {
		register();
	}

	private void register() {
		ZwaveNode node = (ZwaveNode) getPayload();
		// The node is started right after the registration request is sent, without waiting for
		// its result.
		node.getDevice().registerDevice(new ApiCallback(getHandler(), "device registration", null));
		node.init();
		manager.checkProbingFinished();
	}
}
