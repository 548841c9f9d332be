/*
 * The reply to the request queued by CloudClient.getManagers arrives here. onSuccess builds the
 * manager list from the response, and onFailure passes the reason to the callback unchanged.
 */
package com.dorlelia.haf.session;

import android.os.Handler;

import com.dorlelia.haf.command.ManagerListCallback;
import com.dorlelia.haf.protocol.ApiCallback;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the "managers" array into ManagerDevice objects for a ManagerListCallback.
 */
final class GetManagersTask extends ApiRequest {

    GetManagersTask(CloudClient client, Handler handler, String message, Object[] params) {
        super(handler, message, params);
        owner = client;
    }

    @Override
    public final void onSuccess() {

        JSONObject response = getResponse();
        ManagerListCallback callback = (ManagerListCallback) getTarget();
        JSONArray list;

        // Fails with 104 when the response is null or has no "managers" array. An empty array
        // still completes, with an empty list.
        if (response != null && (list = response.optJSONArray("managers")) != null) {

            LinkedList managers = new LinkedList();
            for (int i = 0; i < list.length(); ++i) {
                try {
                    managers.add(new ManagerDevice(list.getJSONObject(i)));
                }
                catch (JSONException e) {
                    // A bad entry is skipped without failing the whole call. With three entries
                    // where one is a plain string, the callback gets two managers.
                    continue;
                }
            }
            // The list is set before complete so that the callback already holds it when it
            // completes.
            callback.setManagers(managers);
            callback.complete();
            return;
        }

        callback.fail(104);
    }

    @Override
    public final void onFailure(int reason) {
        ApiCallback callback = (ApiCallback) getTarget();
        callback.fail(reason);
    }

    final CloudClient owner;
}
