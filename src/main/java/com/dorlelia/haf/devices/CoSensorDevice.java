/*
 * Reuses NotificationSensorDevice unchanged except for its kind: getDetails takes the parent's
 * JSON and overwrites its type with co_sensor, which matches getKind.
 */
package com.dorlelia.haf.devices;

import org.json.JSONException;
import org.json.JSONObject;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.NotificationValue;

public final class CoSensorDevice extends NotificationSensorDevice {

	public CoSensorDevice(final Device parent, final int componentId, final int componentType,
			final NotificationValue source) {
		super(parent, componentId, componentType, source);
	}

	@Override
	public final JSONObject getDetails() {
		final JSONObject result = super.getDetails();
		try {
			// If the put fails, the parent's type value is returned unchanged.
			result.put("type", "co_sensor");
		} catch (final JSONException e) {
		}
		return result;
	}

    @Override
	public final String getKind() {
		return "co_sensor";
	}
}
