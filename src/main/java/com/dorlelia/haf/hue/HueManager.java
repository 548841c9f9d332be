/*
 * Rebuilds Hue devices from stored bridge details into the registry and takes them out again on
 * removal; start completes immediately and stop does nothing.
 */
package com.dorlelia.haf.hue;

import com.dorlelia.haf.device.BridgeHueDevice;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.device.DeviceHandler;
import com.dorlelia.haf.device.DeviceManager;
import com.dorlelia.haf.device.HueDevice;
import com.dorlelia.haf.device.LightHueDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.HafManager;
import com.dorlelia.haf.session.handler.EventDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handler for stored devices of type "hue": each entry is a bridge's details, from which the bridge
 * device and its lights are rebuilt on one HueBridge. Hue takes no commands, so the dispatcher is not
 * used, and the manager holds no connection between requests.
 */
public final class HueManager implements DeviceHandler {
	/**
	 * Must be set with setRegistry before any device loads or is removed, since both use it
	 * unchecked.
	 */
	private DeviceManager registry;

	public HueManager(EventDispatcher dispatcher) {
	}

	/**
	 * Takes the startup's HafManager; nothing here calls back into it.
	 */
	public final void setManager(HafManager manager) {
	}

	public final void setRegistry(DeviceManager deviceRegistry) {
		registry = deviceRegistry;
	}

	public final void start(ApiCallback callback) {
		callback.complete();
	}

	public final void stop() {
	}

	@Override
	public final boolean handlesType(String type) {
		return "hue".equals(type);
	}

	/**
	 * Every device of a bridge stores the same details, so the first copy builds them all and the
	 * later copies find their ids taken.
	 */
	@Override
	public final void onDeviceLoaded(JSONObject json) {
		// Each call makes a fresh HueBridge with an empty config that is not connected until
		// something calls submit.
		HueBridge bridge = new HueBridge(json.optString("ip"));
		JSONArray jdevices = json.optJSONArray("devices");
		for (int i = 0; jdevices != null && i < jdevices.length(); i++) {
			JSONObject jdevice = jdevices.optJSONObject(i);
			// A missing id gives 0.
			int id = jdevice.optInt("id");
			if (registry.getDevice(id) != null) {
				// This stops the whole load: with ids [5, 6] and 5 taken nothing is added, but
				// with 5 free and 6 taken, 5 is added alone.
				return;
			}
			HueDevice device = jdevice.optBoolean("is_bridge") ? new BridgeHueDevice(id, bridge) : new LightHueDevice(id, bridge);
			bridge.devices.add(device);
			registry.addDevice(device);
		}
	}

	@Override
	public final void onDeviceRemoved(Device device) {
		((HueDevice) device).getBridge().devices.remove(device);
		// Once it is off the bridge list, the bridge's getDetails no longer names it.
		registry.removeDevice(device);
	}
}
