/*
 * Runs the manager's local reset handler as a chain step, but only when the manager is flagged as
 * resetting and the platform supports local reset; otherwise it completes done at once.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.Platform;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class BroadcastResetStep extends ChainTask {

	final ZwaveNodeManager manager;

	BroadcastResetStep(ZwaveNodeManager manager, String message) {
		super(message);
		this.manager = manager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback done) {
		if (this.manager.resetting && Platform.supportsLocalReset())
			this.manager.localResetHandler.reset(done);
		else
			done.complete();
	}
	
}
