/*
 * Handles the removal of one garbage node: on success or error alike it continues cleanup of the
 * step's remaining node ids with the step's overall callback, then completes the chain step's own
 * callback, so the chain never fails.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command.node.RemoveFailedNodeCommand;

final class GarbageNodeRemovalCallback extends RemoveFailedNodeCommand {
	
	final RemoveGarbageNodeStep step;
	final ApiCallback done;

	GarbageNodeRemovalCallback(RemoveGarbageNodeStep step, ApiCallback done) {
		super();
		this.step = step;
		this.done = done;
	}

	@Override
	public final void onRemoved() {
		this.step.manager.cleanupNodes(this.step.nodes, this.step.done);
		this.done.complete();
	}

	@Override
	public final void onError(int error) {
		this.step.manager.cleanupNodes(this.step.nodes, this.step.done);
		this.done.complete();
	}

}
