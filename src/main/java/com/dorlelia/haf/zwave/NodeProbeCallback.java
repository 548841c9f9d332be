/*
 * Forwards the outcome of a probe to the manager with this callback's handler and the NodeProbe
 * carried as payload; the failure code is ignored. The payload must be a NodeProbe, or the cast
 * throws ClassCastException.
 */
package com.dorlelia.haf.zwave;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.node.NodeProbe;

/** End of a new node's probe: the node is registered, as an unknown node if the probe failed. */
final class NodeProbeCallback extends ApiCallback {

	final ZwaveNodeManager manager;

	NodeProbeCallback(ZwaveNodeManager manager, Handler handler, String text, Object[] objects) {
		super(handler, text, objects);
		this.manager = manager;
	}

	@Override
	public final void onSuccess() {
		manager.onNodeProbed(getHandler(), (NodeProbe) getPayload());
	}

	@Override
	public final void onFailure(int code) {
		manager.onNodeProbeFailed(getHandler(), (NodeProbe) getPayload());
	}
}
