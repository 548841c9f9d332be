package com.dorlelia.haf.zwave;

import com.dorlelia.haf.zwave.command.node.NodeOperationCommand;

/** Callbacks of ZW_REMOVE_NODE_FROM_NETWORK, handed to the task that started it. */
final class RemoveNodeCallback extends NodeOperationCommand {

	final ControllerTask task;

	RemoveNodeCallback(ControllerTask task) {
		this.task = task;
	}

	@Override
	public final void onStarted() {
		task.onReady();
	}

	@Override
	public final void onStop() {
		task.onFound();
	}

	@Override
	public final void onAssign() {
		task.onNode(getRoute());
	}

	@Override
	public final void onClear() {
		task.onFailed();
	}
}
