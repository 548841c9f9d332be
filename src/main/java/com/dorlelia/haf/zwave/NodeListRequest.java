/*
 * Runs GetNodeListTask again over the transport's response channel.
 */
package com.dorlelia.haf.zwave;

/** Reads the node list again. */
final class NodeListRequest extends GetNodeListTask {

	NodeListRequest(ZwaveNodeManager manager, String message) {
		super(manager, message, manager.transport.getResponses());
	}
}
