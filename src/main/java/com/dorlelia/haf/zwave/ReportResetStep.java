package com.dorlelia.haf.zwave;

import com.dorlelia.haf.Platform;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.node.ControllerNode;

final class ReportResetStep extends ChainTask {
	final ZwaveNodeManager manager;

	ReportResetStep(ZwaveNodeManager manager, String message) {
		super(message);
		this.manager = manager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback done) {
		// resetting flag is cleared
		this.manager.resetting = false;

		if (Platform.supportsLocalReset()) {
			// if own controller node exists, uses it, otherwise, should use own local reset handler
			ControllerNode system = null;
			// lifeLine 0 means no lifeline. The cast assumes the lifeline's node is a
			// ControllerNode.
			if (this.manager.lifeLine != 0)
				// the life line's node is a controller
				system = (ControllerNode) this.manager.findNode(this.manager.lifeLine);

			if (system != null) {
				system.reportReset(done);
			}
			else {
				manager.localResetHandler.reset(done);
			}
		}
		else
			done.complete();
	}

	@Override
	public final boolean onFailure(TaskChain chain, int result) {
		// The flag tells BroadcastResetStep to run.
		this.manager.resetting = true;
		return true;
	}
}
