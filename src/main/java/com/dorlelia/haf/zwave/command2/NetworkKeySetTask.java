/*
 * Chain step that queues one NetworkKeySetRequest and hands it the chain's callback, so the chain
 * moves on once the request finishes.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class NetworkKeySetTask extends ChainTask {
	NetworkKeySetTask(SecurityCommandHandler owner, String message) {
		super(message);
		this.owner = owner;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		NetworkKeySetRequest request = new NetworkKeySetRequest(owner, callback);
		// Ten-second wait with one retry.
		request.setTimeout(10000).setRetries(1);
		// Stays open until the node answers with command 7 of class 0x98.
		request.setOption("waitReport", Integer.valueOf(CommandHandler.reportKey((byte)0x98, (byte)7)));
		request.enqueue();
	}

	final SecurityCommandHandler owner;
}
