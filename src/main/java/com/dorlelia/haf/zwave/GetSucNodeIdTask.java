/*
 * Chain step that sends function 0x56 with no parameters and no callback id. SucIdCallback handles
 * the response with the manager and finishes the step.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/** After joining a network: its SIS becomes the lifeline. */
final class GetSucNodeIdTask extends ChainTask {

	final ZwaveNodeManager manager;

	GetSucNodeIdTask(ZwaveNodeManager manager, String message) {
		super(message);
		this.manager = manager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback done) {
		manager.transport.getDevices().send((byte) 0x56, new byte[0], false, new SucIdCallback(manager, done));
	}
}
