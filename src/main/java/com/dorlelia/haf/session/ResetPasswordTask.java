/*
 * Handles the reply to CloudClient.resetPassword and hands the new password from the response's
 * "coordinator" object to the CommandCallback.
 */
package com.dorlelia.haf.session;

import android.os.Handler;

import com.dorlelia.haf.command.CommandCallback;

import org.json.JSONObject;

final class ResetPasswordTask extends ApiRequest {
    ResetPasswordTask(CloudClient client, Handler handler, String message, Object[] params) {
        super(handler, message, params);
        owner = client;
    }

    @Override
    public final void onSuccess() {

        JSONObject response = getResponse();
        CommandCallback callback = (CommandCallback) getTarget();

        if (response != null) {
            JSONObject coordinator = response.optJSONObject("coordinator");
            if (coordinator != null) {
                // Clearing noPassword makes hasPassword() return true from now on. A missing
                // "password" key gives an empty string.
                owner.noPassword = false;
                callback.setPassword(coordinator.optString("password"));
                callback.complete();
                return;
            }
        }
        // Reached for a null response or one without "coordinator", and noPassword is left as it
        // was.
        callback.fail(104);
    }

    @Override
    public final void onFailure(int reason) {
        CommandCallback callback = (CommandCallback) getTarget();
        callback.fail(reason);
    }

    final CloudClient owner;
}
