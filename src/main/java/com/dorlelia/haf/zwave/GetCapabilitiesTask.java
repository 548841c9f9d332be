/*
 * Chain step with no state of its own: manager.readCapabilities gets the callback and completes or
 * fails it once the capabilities are read.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/** Reads the controller capabilities into the manager's roles. */
class GetCapabilitiesTask extends ChainTask {

	final ZwaveNodeManager manager;

	GetCapabilitiesTask(ZwaveNodeManager manager, String message) {
		super(message);
		this.manager = manager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback done) {
		manager.readCapabilities(done);
	}
}
