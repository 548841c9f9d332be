/*
 * Receives the result of MessageClient.connect for both connect chains and forwards it to the
 * chain target, which travels as the payload.
 */
package com.dorlelia.haf.session;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class MessageServerCallback extends ApiCallback {
    final CloudClient owner;

    MessageServerCallback(CloudClient client, Handler handler, String message, Object[] params) {
        super(handler, message, params);
        owner = client;
    }

    @Override
    public final void onSuccess() {

        ApiCallback target = (ApiCallback) getPayload();
        target.complete();

        // Each registered NetworkListener is told of the session id and channel description only
        // after the target has completed.
        for (Object listener : owner.listeners)
            ((NetworkListener) listener).onConnected(owner.messageClient.getSessionId(), owner.channelInfo.describe());
    }

    @Override
    public final void onFailure(int reason) {
        ApiCallback target = (ApiCallback) getPayload();
        target.fail(reason);
    }
}
