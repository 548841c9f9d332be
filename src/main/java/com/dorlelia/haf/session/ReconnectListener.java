/*
 * Handles the "reconnect" command registered by CloudClient's constructor. It ignores the params
 * and calls disconnect(), which closes the message client and schedules an immediate reconnect.
 */
package com.dorlelia.haf.session;

import com.dorlelia.haf.session.handler.CommandHandler;

import org.json.JSONObject;

final class ReconnectListener extends CommandHandler {
    ReconnectListener(CloudClient client) {
        owner = client;
    }

    @Override
    public final String getCategory() {
        return "command";
    }

    @Override
    public final String getName() {
        return "reconnect";
    }

    @Override
    public final void handle(JSONObject params) {
        owner.disconnect();
    }

    final CloudClient owner;
}
