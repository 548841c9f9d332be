package com.dorlelia.haf.zwave;

/**
 * What a node needs to know of the gateway it belongs to.
 */
public interface NetworkController {
	/** The gateway's own node id. */
	public abstract byte getNodeId();
}
