/*
 * Second step of the chain built by CloudClient.connect(). It opens a MessageClient to the host,
 * port and token in owner.channelInfo, which FetchChannelTask's reply handler set just before this
 * step. The client stays on the owner so that disconnect() and stop() can close it.
 */
package com.dorlelia.haf.session;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.session.messaging.MessageClient;

final class MessageServerStep extends ChainTask {
    final CloudClient owner;

    MessageServerStep(CloudClient client, String message) {
        super(message);
        owner = client;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback target) {
        // Connect service channel, if it has not been connected
        if (owner.messageClient != null)
            target.fail(102);
        else {
            // Assigning the client before connecting makes a concurrent second execute fail with
            // 102 and not open a second connection.
            owner.messageClient = new MessageClient();
            owner.messageClient.setListener(new MessageClientListener(owner));
            ApiCallback callback = new MessageServerCallback(owner, target.getHandler(), "message server", new Object[]{target});
            // Success or failure reaches the chain target through MessageServerCallback.
            owner.messageClient.connect(owner.channelInfo.host, owner.channelInfo.port, owner.channelInfo.token, owner.moduleInfo.getToken(), callback);
        }
    }

    @Override
    public final boolean onFailure(TaskChain chain, int reason) {
        // Clearing the field lets a later connect or reconnect pass the null check above.
        owner.messageClient = null;
        return false;
    }
}
