/*
 * Represents another controller of the network as a node with one command class: a Device Reset
 * Locally handler addressed to that controller's node id. reportReset sends the reset notification
 * through that handler to this controller only, unlike the broadcast form of LocalResetHandler.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.NodeMonitor;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.ZwaveController;
import com.dorlelia.haf.zwave.io.ResponseChannel;
import com.dorlelia.haf.zwave.transport.Transport;

/** Another controller of the network; as the lifeline it is told when the gateway is reset. */
public class ControllerNode extends ZwaveNode implements SecondaryController {
	private final LocalResetHandler resetHandler;

	public ControllerNode(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler,
			NodeMonitor monitor, ZwaveController devices, ResponseChannel responses) {
		super(nodeId, controller, transport, scheduler);
		// The handler is kept in a field so that reportReset can reach it, and it takes this node
		// as its NodeInfo.
		resetHandler = new LocalResetHandler(transport, scheduler, nodeId, this);
		addCommandClass(resetHandler);
	}

	@Override
	protected String getModelName() {
		// Every controller node reports the same fixed model name.
		return "Controller";
	}

	/** Device Reset Locally to this controller. */
	public final void reportReset(ApiCallback callback) {
		resetHandler.reset(callback);
	}
}
