/*
 * Handles the reply to CloudClient.loadConfig by decoding the compressed config into the owner and
 * completing or failing the target.
 */
package com.dorlelia.haf.session;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

import org.json.JSONObject;

final class LoadConfigTask extends ApiRequest {
    final CloudClient owner;

    LoadConfigTask(CloudClient client, Handler handler, String message, Object[] params) {
        super(handler, message, params);
        owner = client;
    }

    @Override
    public final void onSuccess() {

        JSONObject response = getResponse();
        ApiCallback target = (ApiCallback) getTarget();

        if (response == null)
            target.fail(104);
        else {
            // decodeConfig gives null for a missing or empty "cfg" or for data that does not
            // inflate to JSON, and the owner's config is then overwritten with null. When "cfg" is
            // present it also updates noPassword from "nopw".
            owner.config = owner.decodeConfig(response);
            if (owner.config == null)
                target.fail(104);
            else
                target.complete();
        }
    }

    @Override
    public final void onFailure(int reason) {
        ApiCallback target = (ApiCallback) getTarget();
        target.fail(reason);
    }
}
