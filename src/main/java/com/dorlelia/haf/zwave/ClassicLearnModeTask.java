/*
 * Runs as a chain step. execute keeps the chain and callback for the learn-mode result, and a
 * success marks the chain so ExploreLearnModeTask skips its own attempt.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/** Classic learn mode; when it joined a network the chain holds "joined", else explore goes on. */
final class ClassicLearnModeTask extends ChainTask implements LearnModeListener {

	final ZwaveNodeManager manager;
	TaskChain chain;
	ApiCallback done;

	ClassicLearnModeTask(ZwaveNodeManager manager, String message) {
		super(message);
		this.manager = manager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback done) {
		this.chain = chain;
		this.done = done;
		manager.startLearnMode(false, this);
	}

	@Override
	public final void onLearnModeDone(byte nodeId) {
		chain.put("joined", Boolean.TRUE);
		done.complete();
	}

	@Override
	public final void onLearnModeFailed() {
		done.fail(104);
	}

	@Override
	public final boolean onFailure(TaskChain chain, int code) {
		// Returning true for any code lets the chain go on to explore learn mode after a failed
		// classic attempt.
		return true;
	}
}
