/*
 * Maps each stage of the remove command to the matching ControllerTask hook; onDone passes the
 * node info parsed from the callback, which RemovalTask reads for the removed node's id.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.zwave.command.node.RemoveNodeCommand;

/** Callbacks of ZW_REMOVE_NODE_FROM_NETWORK, handed to the task that started it. */
final class RemoveNodeCallback extends RemoveNodeCommand {

	final ControllerTask task;

	RemoveNodeCallback(ControllerTask task) {
		this.task = task;
	}

	@Override
	public final void onReady() {
		task.onReady();
	}

	@Override
	public final void onNodeFound() {
		task.onFound();
	}

	@Override
	public final void onDone() {
		task.onNode(getNodeInfo());
	}

	@Override
	public final void onFailed() {
		task.onFailed();
	}
}
