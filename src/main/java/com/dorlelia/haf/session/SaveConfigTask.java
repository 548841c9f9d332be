/*
 * Callback for the UPDATE_CONFIG request queued by saveConfig. Both outcomes are ignored, so the
 * owner keeps the config it set when the request was queued.
 */
package com.dorlelia.haf.session;

import android.os.Handler;

final class SaveConfigTask extends ApiRequest {
    SaveConfigTask(CloudClient client, Handler handler, String message) {
        super(handler, message, null);
        owner = client;
    }

    @Override
    public final void onSuccess() {
        // Do nothing for now
    }

    @Override
    public final void onFailure(int reason) {
        // Do nothing for now
    }

    final CloudClient owner;
}
