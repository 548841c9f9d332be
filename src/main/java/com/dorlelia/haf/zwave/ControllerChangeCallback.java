package com.dorlelia.haf.zwave;

import com.dorlelia.haf.zwave.command.node.NodeCommand;

/**
 * Callbacks of ZW_CONTROLLER_CHANGE or ZW_ADD_NODE_TO_NETWORK (the task's function; both give the
 * same statuses), handed to the task that started it.
 */
final class ControllerChangeCallback extends NodeCommand {

	final ControllerTask task;

	ControllerChangeCallback(ControllerTask task) {
		this.task = task;
		setType(task.function());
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
		task.onProtocolDone();
	}

	@Override
	public final void onReset() {
		task.onDone();
	}

	@Override
	public final void onQuery() {
		task.onFailed();
	}
}
