/*
 * An abstract base whose methods all do nothing by default. The two-argument onConnected drops its
 * arguments, so a listener that needs them overrides that method.
 */
package com.dorlelia.haf.session;

import java.net.InetSocketAddress;

/**
 * Told when the message server is connected and when its channel is (re)established.
 */
public abstract class NetworkListener {

    /** Called with the session id and the channel description; passes on to onConnected(). */
    public void onConnected(String sessionId, String channel) {
        onConnected();
    }

    public void onConnected() {
    }

    public void onChannelUpdated(InetSocketAddress address, ChannelInfo channelInfo) {
    }
}
