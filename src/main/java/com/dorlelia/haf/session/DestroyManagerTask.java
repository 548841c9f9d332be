/*
 * Handles the reply to the removal request sent by CloudClient.destroyManager and passes the
 * outcome to the ApiCallback given there.
 */
package com.dorlelia.haf.session;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

import org.json.JSONObject;

final class DestroyManagerTask extends ApiRequest {
    DestroyManagerTask(CloudClient client, Handler handler, String message, Object[] params) {
        super(handler, message, params);
        owner = client;
    }

    @Override
    public final void onSuccess() {

        JSONObject response = getResponse();
        ApiCallback callback = (ApiCallback) getTarget();

        // Any non-null response counts as success and its content is not read. A null response
        // fails with 104.
        if (response != null) {
            callback.complete();
        }
        else
            callback.fail(104);
    }

    @Override
    public final void onFailure(int reason) {
        ApiCallback callback = (ApiCallback) getTarget();
        callback.fail(reason);
    }

    final CloudClient owner;
}
