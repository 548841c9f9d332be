/*
 * Holds a camera's stored JSON; getDetails returns that same object, so changes to it change what
 * is stored.
 */
package com.dorlelia.haf.camera;

import org.json.JSONObject;

/**
 * An IP camera as it was stored; its details are kept as they were loaded and stored again as they
 * are.
 */
public final class Camera {
	private final JSONObject details;

	Camera(JSONObject details) {
		this.details = details;
	}

	public final JSONObject getDetails() {
		return details;
	}
}
