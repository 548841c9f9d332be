/*
 * Moves each message-client event onto owner.handler by posting a Runnable. The dispatcher, the
 * network listeners and disconnect therefore run on that handler's thread, in the order the events
 * arrived.
 */
package com.dorlelia.haf.session;

import java.net.InetSocketAddress;

import org.json.JSONObject;

/**
 * Takes what the message client reports on its thread to the client's handler: each pushed
 * command goes to the dispatcher, a new channel to the network listeners, and a lost link
 * disconnects, which reconnects.
 */
public final class MessageClientListener {
    final CloudClient owner;

    /**
     * Package-private, so only code in the session package builds this listener for a CloudClient.
     */
    MessageClientListener(CloudClient client) {
        owner = client;
    }

    public final void onMessage(final JSONObject message) {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.dispatcher.dispatch(message);
            }
        });
    }

    public final void onConnected(final InetSocketAddress address) {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                // channelInfo is read when the Runnable runs, so listeners get the owner's channel
                // info as it is then, not as it was at connect time.
                for (Object listener : owner.listeners)
                    ((NetworkListener) listener).onChannelUpdated(address, owner.channelInfo);
            }
        });
    }

    public final void onClosed() {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.disconnect();
            }
        });
    }
}
