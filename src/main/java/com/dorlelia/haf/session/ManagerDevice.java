/*
 * An immutable snapshot built from one JSON entry of the managers list, in which only id is
 * required.
 */
package com.dorlelia.haf.session;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A manager app registered with the coordinator, as the service server lists it.
 */
public final class ManagerDevice {
    private final String id;
    private final String nickname;
    private final boolean connected;
    private final Date lastSeen;

    public ManagerDevice(JSONObject json) throws JSONException {
        // A missing id throws JSONException out of the constructor; the other keys fall back to
        // "", false and 0.
        this.id = json.getString("id");
        this.nickname = json.optString("nickname");
        this.connected = json.optBoolean("connected");
        // last_seen is read as milliseconds since the epoch. When it is absent, 0 gives the epoch
        // itself rather than null.
        this.lastSeen = new Date(json.optLong("last_seen"));
    }

    public final String getId() {
        return this.id;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    public final Date getLastSeen() {
        return this.lastSeen;
    }
}
