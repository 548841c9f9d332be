/*
 * ServiceClient fills statusCode and response on its worker thread and then calls onResponse
 * there. The resulting complete or fail reaches the receivers through the inherited handler
 * posting.
 */
package com.dorlelia.haf.session;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

import org.json.JSONObject;

/**
 * Callback of one service-server call. ServiceClient stores the reply here, then calls
 * onResponse on its worker thread.
 */
public class ApiRequest extends ApiCallback {
    int statusCode;
    JSONObject response;

    public ApiRequest(Handler handler, String name, Object[] args) {
        super(handler, name, args);
    }

    /** The callback the request reports to: the first argument. */
    public final Object getTarget() {
        return getPayload();
    }

    /**
     * The same value as getTarget: the first construction argument.
     */
    public final Object getCallback() {
        return getPayload();
    }

    /** The reply body as a JSON object, or null when it had none. */
    public final JSONObject getResponse() {
        return this.response;
    }

    /** The HTTP status of the reply, 0 when no reply came. */
    public final int getStatusCode() {
        return this.statusCode;
    }

    /** A 2xx status reports success, anything else failure 104. */
    public void onResponse() {
        // Integer division picks the status class. 204 gives 2 and completes; 404 gives 4, and 0
        // (no reply) gives 0, so both fail with 104.
        if (this.statusCode / 100 == 2)
            complete();
        else
            fail(104);
    }
}
