/*
 * Final callback of the reconnect chain. Success needs no action. On failure a new reconnect is
 * scheduled, so attempts repeat for as long as they fail and owner.active stays true.
 */
package com.dorlelia.haf.session;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class ReconnectCallback extends ApiCallback {
    ReconnectCallback(CloudClient client, Handler handler, String message) {
        super(handler, message, null);
        owner = client;
    }

    @Override
    public final void onSuccess() {

    }

    @Override
    public final void onFailure(int reason) {

        // Schedule to restart after one minute
        owner.scheduleReconnect(60000);
    }

    final CloudClient owner;
}
