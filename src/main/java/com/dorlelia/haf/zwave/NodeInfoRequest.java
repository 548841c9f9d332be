/*
 * As a Runnable it sends 0x60 for nodeId with no callback id appended; both outcomes pass done and
 * the shared ids list back to manager.scheduleNextNode, which owns the walk over the remaining
 * ids.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command.node.RequestNodeInfoCommand;

import java.util.LinkedList;

/**
 * Asks one node for its node information (ZW_REQUEST_NODE_INFO 0x60; it comes back as
 * APPLICATION_UPDATE), then goes on with the next id, whatever the answer.
 */
final class NodeInfoRequest extends RequestNodeInfoCommand implements Runnable {

	final ZwaveNodeManager manager;
	final byte nodeId;
	final ApiCallback done;
	final LinkedList ids;

	NodeInfoRequest(ZwaveNodeManager manager, byte nodeId, ApiCallback done, LinkedList ids) {
		this.manager = manager;
		this.nodeId = nodeId;
		this.done = done;
		this.ids = ids;
	}

	@Override
	public final void run() {
		manager.transport.getDevices().send((byte) 0x60, new byte[] {nodeId}, false, this);
	}

	@Override
	public final void onStart() {
		manager.scheduleNextNode(done, ids);
	}

	@Override
	public final void onAbort() {
		manager.scheduleNextNode(done, ids);
	}
}
