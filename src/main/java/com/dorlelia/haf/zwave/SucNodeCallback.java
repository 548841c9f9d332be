/*
 * Sends ZW_SET_SUC_NODE_ID through send() and maps the command's success or failure onto done,
 * failing it with 104.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command.node.SetSucNodeIdCommand;

/** Result of ZW_SET_SUC_NODE_ID 0x54. */
final class SucNodeCallback extends SetSucNodeIdCommand {

	final ApiCallback done;

	SucNodeCallback(ApiCallback done) {
		super(null);
		this.done = done;
	}

	/**
	 * Makes the node the network's SIS: [node, enable, no low power, SIS, callback id]. Only
	 * another node answers with a callback; for the gateway itself the callback id is 0.
	 */
	static void send(ZwaveNodeManager manager, byte nodeId, ApiCallback done) {
		// Another node gets four parameters plus the callback id the controller appends; the
		// controller itself gets an explicit 0 and no callback, so its request ends with the
		// response.
		if (nodeId != manager.controllerId)
			manager.transport.getDevices().send((byte) 0x54, new byte[] {nodeId, 0x01, 0x00, 0x01}, true, new SucNodeCallback(done));
		else
			manager.transport.getDevices().send((byte) 0x54, new byte[] {nodeId, 0x01, 0x00, 0x01, 0x00}, false, new SucNodeCallback(done));
	}

	@Override
	public final void onSuccess() {
		done.complete();
	}

	@Override
	public final void onFailure() {
		done.fail(104);
	}
}
