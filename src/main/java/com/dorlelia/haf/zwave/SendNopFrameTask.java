/*
 * Sends a one-byte NOP payload through the transport's event channel, lets the chain's callback
 * carry the transmit result, and returns true from onFailure so that result never breaks the
 * chain.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/** Sends a NOP to the node, so the stick finds out whether it failed; the chain goes on anyway. */
final class SendNopFrameTask extends ChainTask {

	final ZwaveNodeManager manager;
	final byte nodeId;

	SendNopFrameTask(ZwaveNodeManager manager, String message, byte nodeId) {
		super(message);
		this.manager = manager;
		this.nodeId = nodeId;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		manager.transport.getEvents().send(nodeId, new byte[] {0x00}, callback);
	}

	@Override
	public final boolean onFailure(TaskChain chain, int code) {
		return true;
	}
}
