/*
 * Read-only view of a bridge's address and config; HueBridge replaces its config object on each
 * read rather than editing it, so each BridgeInfo keeps the reply it was made with.
 */
package com.dorlelia.haf.hue;

import org.json.JSONObject;

/**
 * What a bridge told about itself in its last config reply, with the address it was reached at.
 * Empty strings until the bridge has answered.
 */
public final class BridgeInfo {
	private final String ip;
	private final JSONObject config;

	BridgeInfo(String ip, JSONObject config) {
		this.ip = ip;
		this.config = config;
	}

	public final String getBridgeId() {
		return config.optString("bridgeid");
	}

	public final String getIp() {
		return ip;
	}

	public final String getApiVersion() {
		return config.optString("apiversion");
	}
}
