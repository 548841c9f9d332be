/*
 * Fields are read once in the constructor and never change. A missing key leaves an empty string,
 * or 0 for the port, instead of throwing.
 */
package com.dorlelia.haf.session;

import org.json.JSONObject;

/**
 * The message channel the service server hands out: where the message server listens, the token
 * it expects, the lowest app version it accepts and the base URL for further service calls.
 */
public final class ChannelInfo {
    public final String host;
    public final int port;
    public final String token;
    public final String requiredVersion;
    public final String baseUrl;

    public ChannelInfo(JSONObject json) {
        this.host = json.optString("host");
        this.port = json.optInt("port");
        this.token = json.optString("token");
        this.requiredVersion = json.optString("required_version");
        this.baseUrl = json.optString("base_url");
    }

    /**
     * For example, host "h" and port 5222 give "h:5222", and an empty object gives ":0".
     */
    public final String describe() {
        return this.host + ":" + this.port;
    }
}
