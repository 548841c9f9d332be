/*
 * Registered for function 0x49, it checks the status and wraps the bytes from the node id onward.
 * It hands them to the matching node, or otherwise asks the manager to probe a new one.
 */
package com.dorlelia.haf.zwave;

import android.os.Handler;

import com.dorlelia.haf.zwave.node.ZwaveNode;

import java.util.Iterator;

/**
 * Routes node information (APPLICATION_UPDATE 0x49, status 0x84:
 * [00, 49, 84, nodeId, len, basic, generic, specific, CCs]) to the node or prober with that id; a
 * node not known yet is probed.
 */
final class ApplicationMessageHandler extends FrameHandler {

	final ZwaveNodeManager manager;

	ApplicationMessageHandler(ZwaveNodeManager manager, Handler handler) {
		super(handler, (byte) 0x49);
		this.manager = manager;
	}

	@Override
	public final void handleFrame(final ZwaveFrame frame) {
		final byte[] data = frame.getPayload();
		// Fewer than eight bytes cannot hold the status, node id, length and three device-class
		// bytes.
		if (data.length < 8 || data[2] != (byte) 0x84)
			return;
		final ZwaveResponse info = new ZwaveResponse(data, 3, data.length - 3);
		// Nodes being probed are searched first, so info that arrives during probing goes to the
		// prober.
		ZwaveNode node = find(manager.probingNodes.iterator(), data[3]);
		if (node == null)
			node = find(manager.nodes.iterator(), data[3]);
		// When no node matches, the gateway's own id is still never probed as a new node.
		if (node != null)
			node.onNodeInfo(info);
		else if (data[3] != manager.controllerId)
			manager.reprobeNode(info);
	}

	private static ZwaveNode find(Iterator it, byte nodeId) {
		while (it.hasNext()) {
			final ZwaveNode node = (ZwaveNode) it.next();
			if (node.getNodeId() == nodeId)
				return node;
		}
		return null;
	}
}
