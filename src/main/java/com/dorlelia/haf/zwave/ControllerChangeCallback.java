/*
 * Forwards each mode-command callback to the owning ControllerTask, so one class serves every
 * subclass of the task. The constructor takes the function byte from the task, so an
 * InclusionTask's commands use 0x4A.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.zwave.command.node.ControllerChangeCommand;

/**
 * Callbacks of ZW_CONTROLLER_CHANGE or ZW_ADD_NODE_TO_NETWORK (the task's function; both give the
 * same statuses), handed to the task that started it.
 */
final class ControllerChangeCallback extends ControllerChangeCommand {

	final ControllerTask task;

	ControllerChangeCallback(ControllerTask task) {
		this.task = task;
		setFunction(task.function());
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
	public final void onAddingNode() {
		// getNodeInfo carries the node being added; InclusionTask keeps it until onDone.
		task.onNode(getNodeInfo());
	}

	@Override
	public final void onProtocolDone() {
		task.onProtocolDone();
	}

	@Override
	public final void onDone() {
		task.onDone();
	}

	@Override
	public final void onFailed() {
		task.onFailed();
	}
}
