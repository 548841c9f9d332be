/*
 * Turns the entity of an HTTP reply into the JSONObject that ServiceClient stores in
 * ApiRequest.response. Read errors propagate as IOException, and parse errors become null.
 */
package com.dorlelia.haf.session;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an HTTP reply body as one JSON object.
 */
public final class JsonResponseParser {

    /** Returns null when the body is missing or not a JSON object. */
    public final JSONObject parse(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        if (entity == null)
            return null;
        try {
            // A charset the body declares takes precedence, and UTF-8 applies only when none is
            // given. An empty body or a JSON array also ends as null.
            return new JSONObject(EntityUtils.toString(entity, "UTF-8"));
        } catch (JSONException e) {
            return null;
        }
    }
}
