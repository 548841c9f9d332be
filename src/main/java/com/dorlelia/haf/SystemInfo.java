/*
 * Wraps the system JSON object, and toJson hands out copies, so callers of toJson cannot change
 * the held object.
 */
package com.dorlelia.haf;

import org.json.JSONException;
import org.json.JSONObject;

/** The "system" part of the stored configuration (location and the like), kept as sent. */
public final class SystemInfo {
	private final JSONObject json;

	/** json may be null, giving an empty object. */
	public SystemInfo(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	/** A copy, so that the caller cannot change this one. */
	public final JSONObject toJson() {
		try {
			// The copy is a round trip through text, so nested objects are copied as well.
			return new JSONObject(this.json.toString());
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
