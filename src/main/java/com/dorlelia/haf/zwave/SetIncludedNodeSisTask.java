/*
 * Reads the id an earlier chain step stored under "nodeid" and passes it to SucNodeCallback.send.
 * The value must be a non-null Byte, or the cast or the unboxing throws.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/** Makes the included controller whose id the chain holds as "nodeid" the SIS. */
final class SetIncludedNodeSisTask extends ChainTask {

	final ZwaveNodeManager manager;

	SetIncludedNodeSisTask(ZwaveNodeManager manager, String message) {
		super(message);
		this.manager = manager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback done) {
		SucNodeCallback.send(manager, ((Byte) chain.get("nodeid")).byteValue(), done);
	}
}
