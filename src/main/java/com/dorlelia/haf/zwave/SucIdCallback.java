/*
 * Stores the SUC node id from the response in manager.lifeLine and completes done; on abort done
 * fails with 104 and lifeLine keeps its previous value.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command.node.GetSucNodeIdCommand;

/** Takes the SIS of the network (ZW_GET_SUC_NODE_ID 0x56) as the lifeline. */
final class SucIdCallback extends GetSucNodeIdCommand {

	final ZwaveNodeManager manager;
	final ApiCallback done;

	SucIdCallback(ZwaveNodeManager manager, ApiCallback done) {
		this.manager = manager;
		this.done = done;
	}

	@Override
	public final void onStart() {
		manager.lifeLine = getValue();
		done.complete();
	}

	@Override
	public final void onAbort() {
		done.fail(104);
	}
}
