/*
 * Gives the including controller's node id and takes the frames routed to it.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.command2.Frame;

/** The controller that included the gateway, as the node manager routes its frames. */
public interface SecondaryController {
	byte getNodeId();

	void handleCommand(Frame frame);
}
