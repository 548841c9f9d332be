/*
 * Chain step that follows ClassicLearnModeTask. A "joined" entry completes it at once; otherwise
 * it starts network-wide learn mode and passes the listener's result to done.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/** Explore (network wide) learn mode, unless classic learn mode already joined a network. */
final class ExploreLearnModeTask extends ChainTask implements LearnModeListener {

	final ZwaveNodeManager manager;
	ApiCallback done;

	ExploreLearnModeTask(ZwaveNodeManager manager, String message) {
		super(message);
		this.manager = manager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback done) {
		this.done = done;
		// Any non-null value counts as joined and skips the second attempt.
		if (chain.get("joined") != null)
			done.complete();
		else
			manager.startLearnMode(true, this);
	}

	@Override
	public final void onLearnModeDone(byte nodeId) {
		done.complete();
	}

	@Override
	public final void onLearnModeFailed() {
		done.fail(104);
	}
}
