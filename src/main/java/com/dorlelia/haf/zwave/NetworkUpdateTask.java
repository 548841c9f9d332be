/*
 * Updates neighbours node by node over a snapshot of the manager's ids: start() copies them,
 * next() sends 0x48 for the first one left, and onUpdated() records that id and calls next()
 * again. stop() only sets stopping, which next() checks before each send, so the node in flight
 * finishes before end(true).
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.node.ZwaveNode;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Network update: asks each registered node, one after the other, to update its neighbours
 * (ZW_REQUEST_NODE_NEIGHBOR_UPDATE 0x48). getNodeIds() lists the nodes that did.
 */
final class NetworkUpdateTask extends ControllerTask {

	private final LinkedList remaining = new LinkedList();
	private final LinkedList nodeIds = new LinkedList();

	NetworkUpdateTask(Scheduler scheduler, ZwaveNodeManager manager, ZwaveController devices, ApiCallback started, ApiCallback finished) {
		super(scheduler, manager, devices, started, finished);
	}

	@Override
	final void start() {
		for (Iterator it = manager.nodes.iterator(); it.hasNext();)
			remaining.add(Integer.valueOf(((ZwaveNode) it.next()).getNodeId()));
		onReady();
		next();
	}

	/** Ends after the node being updated. */
	final void stop() {
		stopping = true;
	}

	@Override
	final void requestStop() {
		stop();
	}

	final LinkedList getNodeIds() {
		return nodeIds;
	}

	final void next() {
		if (stopping || remaining.isEmpty()) {
			end(true);
			return;
		}
		final Integer id = (Integer) remaining.removeFirst();
		// byteValue keeps the low eight bits, so id 200 goes out as 0xC8; the true flag makes send
		// append the callback id.
		devices.send((byte) 0x48, new byte[] {id.byteValue()}, true, new NeighborUpdateCallback(this, id));
	}

	final void onUpdated(Integer id) {
		nodeIds.add(id);
		next();
	}

	@Override
	final void onEnd() {
		manager.onNetworkUpdateFinished(this);
	}
}
