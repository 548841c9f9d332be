/*
 * Device backed by a Camera: its details come straight from the camera, and toJson builds its
 * registration JSON. Name and description are optional and set after construction, and each is
 * added only when non-null. Unlike the other device types it sends no info object, only id, type,
 * the optional fields and component details. It keeps the base fetchDevice, which marks it
 * registered at once.
 */
package com.dorlelia.haf.device;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorlelia.haf.camera.Camera;

public final class IpCamDevice extends Device {
	private Camera camera;
	private String name;
	private String description;

	public IpCamDevice(int id, Camera camera) {
		super(id);
		this.camera = camera;
	}
	
	@Override
	public final JSONObject getDetails() {
		return camera.getDetails();
	}

	public final Camera getCamera() {
		return camera;
	}

	public final String getType() {
		return "ipcam";
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	@Override
	public final JSONObject toJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", String.valueOf(getId()));
			jsonObj.put("type", "ipcam");
			if (name != null) {
				jsonObj.put("name", name); 
			}
			if (description != null) {
				jsonObj.put("description", description);
			}
			JSONArray components = new JSONArray();
			for (Component child : getComponents()) {
				components.put(child.getDetails());
			}
			jsonObj.put("components", components);
		} catch (JSONException e) {
			/* do nothing */
		}
		return jsonObj;
	}

}
