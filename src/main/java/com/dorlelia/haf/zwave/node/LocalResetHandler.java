/*
 * Sends the Device Reset Locally Notification (0x5A 0x01) without security, either to one node or,
 * through the public constructor, to node id 0xFF.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.transport.Transport;

/** Device Reset Locally (command class 0x5A): tells a node, or every node, that the gateway was reset. */
public final class LocalResetHandler extends CommandHandler {
	/** Broadcasts the notification. */
	public LocalResetHandler(NetworkController controller, Transport transport, Scheduler scheduler) {
		// Addressed to 0xFF with no NodeInfo; the controller argument is not stored.
		super(transport, scheduler, (byte) 0xFF, false, null);
	}

	LocalResetHandler(Transport transport, Scheduler scheduler, byte nodeId, NodeInfo node) {
		super(transport, scheduler, nodeId, false, node);
	}

	public final void reset(ApiCallback callback) {
		// No report is expected, so -1 is passed.
		request(new byte[] {0x5A, 0x01}, -1, callback);
	}
}
