/*
 * Builds a fresh id list from manager.nodeIds without the controller's own id and hands it with
 * done to manager.scheduleNextNode, which drives the per-node requests.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

import java.util.Iterator;
import java.util.LinkedList;

/** Asks every other node of the node list for its node information, one a second. */
final class RequestNodeInfoTask extends ChainTask {

	final ZwaveNodeManager manager;

	RequestNodeInfoTask(ZwaveNodeManager manager, String message) {
		super(message);
		this.manager = manager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback done) {
		LinkedList ids = new LinkedList();
		for (Iterator it = manager.nodeIds.iterator(); it.hasNext();) {
			Integer id = (Integer) it.next();
			// controllerId is a byte; the mask turns (byte) 0xC8, which is -56, into 200 so it
			// equals the Integer id 200.
			if (id.intValue() != (manager.controllerId & 0xff))
				ids.add(id);
		}
		manager.scheduleNextNode(done, ids);
	}
}
