/*
 * First step of the reconnect chain. It hands the chain target to CloudClient.selectServer, which
 * starts a SelectServerThread that sets ServiceClient's base URL and completes or fails that
 * target.
 */
package com.dorlelia.haf.session;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class SelectServerTask extends ChainTask {
    final CloudClient owner;

    SelectServerTask(CloudClient client, String message) {
        super(message);
        owner = client;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback target) {
        owner.selectServer(target);
    }
}
