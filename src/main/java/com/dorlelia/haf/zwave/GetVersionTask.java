/*
 * Chain step that sends function 0x15 with no parameters and no callback id on the given channel.
 * VersionCallback handles the response and the step's result.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.io.ResponseChannel;

final class GetVersionTask extends ChainTask {

	final ZwaveNodeManager manager;
	final ResponseChannel output;

	GetVersionTask(ZwaveNodeManager manager, String message, ResponseChannel output) {
		super(message);
		this.manager = manager;
		this.output = output;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback done) {
		output.send((byte) 0x15, new byte[0], false, new VersionCallback(done));
	}
}
