/*
 * Wraps one learn-mode request for a LearnModeListener and releases the command through its
 * CommandListener before reporting.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.zwave.command.node.SetLearnModeCommand;

/**
 * Learn mode (ZW_SET_LEARN_MODE 0x50): 6 done with the gateway's new node id, 7 failed. A
 * timeout or a cancel turns learn mode off and counts as failed.
 */
final class LearnModeCommand extends SetLearnModeCommand {

	final ZwaveNodeManager manager;
	final boolean explore;
	final LearnModeListener listener;

	LearnModeCommand(ZwaveNodeManager manager, boolean explore, LearnModeListener listener) {
		this.manager = manager;
		this.explore = explore;
		this.listener = listener;
	}

	@Override
	public final void onLearnDone(byte nodeId) {
		getListener().onFinished();
		// The new id is stored before the listener runs, so code it triggers already sees it.
		manager.controllerId = nodeId;
		listener.onLearnModeDone(nodeId);
	}

	@Override
	public final void onLearnFailed() {
		getListener().onFinished();
		listener.onLearnModeFailed();
	}

	@Override
	public final void onAbort() {
		// Sends learn mode off with a bare command and reports failure; this path does not call
		// onFinished itself.
		manager.transport.getDevices().setLearnMode((byte) 0, false, new SetLearnModeCommand());
		listener.onLearnModeFailed();
	}

	@Override
	public final void cancel() {
		// cancel releases the command first, because onAbort does not.
		if (getListener() != null)
			getListener().onFinished();
		onAbort();
	}
}
