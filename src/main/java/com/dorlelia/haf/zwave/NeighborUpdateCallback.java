/*
 * Both outcomes release the command first. Success reports the node id to the task; failure just
 * moves the task on to the next node.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.zwave.command.node.NeighborUpdateCommand;

/** Callbacks of ZW_REQUEST_NODE_NEIGHBOR_UPDATE: 0x22 done, 0x23 failed. */
final class NeighborUpdateCallback extends NeighborUpdateCommand {

	final NetworkUpdateTask task;
	final Integer nodeId;

	NeighborUpdateCallback(NetworkUpdateTask task, Integer nodeId) {
		this.task = task;
		this.nodeId = nodeId;
	}

	@Override
	public final void onUpdateDone() {
		getListener().onFinished();
		task.onUpdated(nodeId);
	}

	@Override
	public final void onUpdateFailed() {
		getListener().onFinished();
		task.next();
	}
}
