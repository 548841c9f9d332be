/*
 * Reads manager.controllerId on every call, so nodes see the id that learn mode last stored.
 */
package com.dorlelia.haf.zwave;

/**
 * The gateway as its nodes see it.
 */
final class NetworkNodeContext implements NetworkController {

	final ZwaveNodeManager manager;

	NetworkNodeContext(ZwaveNodeManager manager) {
		this.manager = manager;
	}

	@Override
	public final byte getNodeId() {
		return manager.controllerId;
	}
}
