/*
 * Reads the stick's own node id from the MEMORY_GET_ID response into manager.controllerId and then
 * completes done; a response too short to hold it is finished without setting anything, and an
 * abort fails done with 104.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command.Command;

/** MEMORY_GET_ID 0x20: [01, 20, home id (4 bytes), own node id]. */
final class NodeIdCommand extends Command {

	final ZwaveNodeManager manager;
	final ApiCallback done;
	private byte nodeId;

	NodeIdCommand(ZwaveNodeManager manager, ApiCallback done) {
		setExpectsResponse();
		setFunction((byte) 0x20);
		this.manager = manager;
		this.done = done;
	}

	@Override
	public final void parse(byte[] data, PayloadType payloadType) {
		if (data.length < 7) {
			finish();
			return;
		}
		nodeId = data[6];
		dispatch(payloadType);
	}

	@Override
	public final void onStart() {
		manager.controllerId = nodeId;
		done.complete();
	}

	@Override
	public final void onAbort() {
		done.fail(104);
	}
}
