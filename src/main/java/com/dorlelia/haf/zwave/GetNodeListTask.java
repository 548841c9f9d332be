/*
 * Chain step that sends the request on the given channel without a callback id. NodeListCallback
 * receives the response and finishes the step through done.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.io.ResponseChannel;

/** Reads the serial API data of the stick (SERIAL_API_GET_INIT_DATA 0x02): its node list. */
class GetNodeListTask extends ChainTask {

	final ZwaveNodeManager manager;
	final ResponseChannel output;

	GetNodeListTask(ZwaveNodeManager manager, String message, ResponseChannel output) {
		super(message);
		this.manager = manager;
		this.output = output;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback done) {
		// The empty array means the request carries no parameters.
		output.send((byte) 0x02, new byte[0], false, new NodeListCallback(manager, done));
	}
}
