package com.dorlelia.haf.zwave;

import com.dorlelia.haf.zwave.command.node.AddNodeCommand;

/** Callbacks of ZW_ADD_NODE_TO_NETWORK, handed to the task that started it. */
final class InclusionCallback extends AddNodeCommand {

	final ControllerTask task;

	InclusionCallback(ControllerTask task) {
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
