/*
 * Chain step that makes a node fixed at construction the SIS through SucNodeCallback.send, which
 * picks the frame by whether that node is the controller.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class SetSisTask extends ChainTask {

	final ZwaveNodeManager manager;
	final byte nodeId;

	SetSisTask(ZwaveNodeManager manager, String message, byte nodeId) {
		super(message);
		this.manager = manager;
		this.nodeId = nodeId;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback done) {
		SucNodeCallback.send(manager, nodeId, done);
	}
}
