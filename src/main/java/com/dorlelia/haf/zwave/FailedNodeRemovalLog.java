/*
 * Callbacks for a failed node's removal. Each builds a message with the node's id and, for an
 * error, the error code.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.zwave.command.node.RemoveFailedNodeCommand;
import com.dorlelia.haf.zwave.node.ZwaveNode;

/** Logs the end of a failed node's removal. */
final class FailedNodeRemovalLog extends RemoveFailedNodeCommand {

	final ZwaveNodeManager manager;
	final ZwaveNode node;

	FailedNodeRemovalLog(ZwaveNodeManager manager, ZwaveNode node) {
		this.manager = manager;
		this.node = node;
	}

	@Override
	public final void onRemoved() {
		String.format("failed node %d removed", node.getNodeId());
	}

	@Override
	public final void onError(int error) {
		String.format("failed node %d not removed (%d)", node.getNodeId(), error);
	}
}
