/*
 * The values a command class needs from its node: the S0 handler, the usesCrc16 flag, and the
 * gateway's node id.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.command2.SecurityCommandHandler;

/** What a node's command classes need from it to send. */
public interface NodeInfo {
	/** The node's S0 handler, null until the node has a network key. */
	SecurityCommandHandler getSecurityHandler();

	boolean usesCrc16();

	/** The gateway's node id. */
	byte getControllerId();
}
