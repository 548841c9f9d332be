/*
 * Represents device id 0, whose registration JSON comes from an optional Backend controller rather
 * than from a wrapped device object. The controller is set after construction through
 * setController, and until then toJson emits an empty info object. toJson serializes the id, the
 * type, the controller's module info, version and boot timestamp, and each component's details.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.protocol.Backend;
import com.dorlelia.haf.protocol.ModuleInfo;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device with id 0. Its info comes from the Backend, not from a wrapped device.
 */
public final class CoordinatorDevice extends Device {
	private Backend controller;

	public CoordinatorDevice() {
		super(0);
	}

	public final void setController(Backend controller) {
		this.controller = controller;
	}

	/* no tailored details */
	@Override
	public final JSONObject getDetails() {
		// Returns null, unlike the base class's empty object, so callers of getDetails must handle
		// a null result for this device.
		return null;
	}

	public final String getType() {
		return "coordinator";
	}

	@Override
	public final JSONObject toJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", String.valueOf(getId()));
			jsonObj.put("type", getType());
			JSONObject info = new JSONObject();
			if (controller != null) {
				ModuleInfo moduleInfo = controller.getModuleInfo();
				info.put("manuf", moduleInfo.getManufacturer());
				info.put("model", moduleInfo.getModel());
				info.put("fwver", controller.getVersion());
				info.put("ofwver", controller.getVersion());
				info.put("boot", controller.getTimestamp());
			}
			jsonObj.put("info", info);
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
