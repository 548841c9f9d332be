/*
 * Posted by scheduleReconnect on the owner's handler. It builds the three-step chain of server
 * selection, channel fetch and message server connection, and ReconnectCallback receives the final
 * outcome.
 */
package com.dorlelia.haf.session;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;

final class ReconnectRunnable implements Runnable {
    final CloudClient owner;

    ReconnectRunnable(CloudClient client) {
        owner = client;
    }

    @Override
    public final void run() {

        // A reconnect that runs before connect() has set active, or after stop() has cleared it,
        // builds no chain.
        if (owner.active) {

            // Create task chain
            ApiCallback callback = new ReconnectCallback(owner, owner.handler, "reconnect");
            TaskChain chain = new TaskChain("message server", callback);

            // Step 1 -- Select server
            chain.addTask(new SelectServerTask(owner, "select server"));

            // Step 2 -- Get channel
            chain.addTask(new FetchChannelStep(owner, "fetch channel"));

            // Step 3 -- Connect service channel
            chain.addTask(new ConnectMessageServerTask(owner, "connect message server"));
            chain.start();
        }
    }
}
