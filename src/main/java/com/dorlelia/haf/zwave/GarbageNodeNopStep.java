/*
 * Chain step that sends a NOP through the events channel and decides by its result. On success it
 * restarts cleanup with the rest of the garbage list and stops this chain by returning false. On
 * failure it returns true, so the chain's removal step runs.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

import java.util.LinkedList;

/**
 * Sends a NOP to a garbage node id. A node that answers is alive: it is left alone and the
 * cleanup goes on with the next id. Otherwise the chain goes on to remove it.
 */
final class GarbageNodeNopStep extends ChainTask {

	final ZwaveNodeManager manager;
	final byte nodeId;
	final LinkedList garbage;
	final ApiCallback done;

	GarbageNodeNopStep(ZwaveNodeManager manager, String message, byte nodeId, LinkedList garbage, ApiCallback done) {
		super(message);
		this.manager = manager;
		this.nodeId = nodeId;
		this.garbage = garbage;
		this.done = done;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		manager.transport.getEvents().send(nodeId, new byte[] {0x00}, callback);
	}

	@Override
	public final boolean onSuccess(TaskChain chain) {
		manager.cleanupNodes(garbage, done);
		return false;
	}

	@Override
	public final boolean onFailure(TaskChain chain, int code) {
		return true;
	}
}
