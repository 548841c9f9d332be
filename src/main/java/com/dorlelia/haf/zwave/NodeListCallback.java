/*
 * Replaces manager.nodeIds with the ids parsed from the init data and completes done;
 * RequestNodeInfoTask later reads that list. An abort fails done with 104 and leaves the old list
 * in place.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command.controller.NodeListCommand;

/** Keeps the node ids of SERIAL_API_GET_INIT_DATA in the manager. */
final class NodeListCallback extends NodeListCommand {

	final ZwaveNodeManager manager;
	final ApiCallback done;

	NodeListCallback(ZwaveNodeManager manager, ApiCallback done) {
		super(null);
		this.manager = manager;
		this.done = done;
	}

	@Override
	public final void onStart() {
		manager.nodeIds = getNodeIds();
		done.complete();
	}

	@Override
	public final void onAbort() {
		done.fail(104);
	}
}
