/*
 * Runs as a chain step that asks the controller to remove one node id as failed. It hands itself
 * and the chain callback to a GarbageNodeRemovalCallback, which reads this step's manager,
 * remaining node list and overall callback to go on with the next id.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

import java.util.LinkedList;

final class RemoveGarbageNodeStep extends ChainTask {
	
	final ZwaveNodeManager manager;
	final byte nodeId;
	final LinkedList nodes;
	final ApiCallback done;

	RemoveGarbageNodeStep(ZwaveNodeManager manager, String string, byte nodeId, LinkedList nodes, ApiCallback done) {
		super(string);
		this.manager = manager;
		this.nodeId = nodeId;
		this.nodes = nodes;
		this.done = done;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback done) {
		manager.transport.getDevices().removeFailedNode(nodeId, new GarbageNodeRemovalCallback(this, done));
	}
}
