package com.dorlelia.haf.zwave.transport;

import com.dorlelia.haf.protocol.ApiCallback;

/**
 * Sends command-class payloads to nodes.
 */
public interface Transport {
	/**
	 * Sends payload to the node (ZW_SEND_DATA). done completes when the node acknowledged it and
	 * fails otherwise.
	 */
	public abstract void send(byte nodeId, byte[] payload, ApiCallback done);
}
