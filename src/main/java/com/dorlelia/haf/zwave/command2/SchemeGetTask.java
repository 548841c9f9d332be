/*
 * Chain step that queues one SchemeGetRequest with the chain's callback, so the chain goes on once
 * the request finishes.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class SchemeGetTask extends ChainTask {
	SchemeGetTask(SecurityCommandHandler owner, String message) {
		super(message);
		this.owner = owner;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		SchemeGetRequest request = new SchemeGetRequest(owner, callback);
		// Ten seconds per attempt, with one retry.
		request.setTimeout(10000).setRetries(1);
		// Waits for command 5 of class 0x98, the same byte pair that SecureSchemeReportRequest
		// builds.
		request.setOption("waitReport", Integer.valueOf(CommandHandler.reportKey((byte)0x98, (byte)5)));
		request.enqueue();
	}

	final SecurityCommandHandler owner;
}
