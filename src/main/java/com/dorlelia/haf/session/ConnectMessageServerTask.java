/*
 * Third step of the reconnect chain that ReconnectRunnable builds. It opens a MessageClient to the
 * host, port and token that GetChannelTask stored in owner.channelInfo during the previous step.
 * The client is kept on the CloudClient so that disconnect() and stop() can close it later.
 */
package com.dorlelia.haf.session;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.session.messaging.MessageClient;

final class ConnectMessageServerTask extends ChainTask {
    final CloudClient owner;

    ConnectMessageServerTask(CloudClient client, String message) {
        super(message);
        owner = client;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback target) {
        // Connect service channel, if it has not been connected
        if (owner.messageClient != null)
            target.fail(102);
        else {
            // The client is stored before connect is called, so a second execute made while this
            // one is pending fails with 102 and does not open another connection.
            owner.messageClient = new MessageClient();
            owner.messageClient.setListener(new MessageClientListener(owner));
            ApiCallback callback = new MessageServerCallback(owner, target.getHandler(), "message server", new Object[]{target});
            // channelInfo must already have been set by the channel step; MessageServerCallback
            // then completes or fails the chain target.
            owner.messageClient.connect(owner.channelInfo.host, owner.channelInfo.port, owner.channelInfo.token, owner.moduleInfo.getToken(), callback);
        }
    }

    @Override
    public final boolean onFailure(TaskChain chain, int reason) {
        // Dropping the reference on failure lets a later attempt pass the null check instead of
        // failing with 102.
        owner.messageClient = null;
        return false;
    }
}
