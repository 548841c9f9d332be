/*
 * Handles the "refresh_device" command by finding the device whose id sits at params.device.id and
 * calling its refresh method. Missing params, device or id, or an id with no registered device,
 * end the call without effect.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.session.handler.CommandHandler;

import org.json.JSONObject;

final class RefreshDeviceCommand extends CommandHandler {
	final DeviceManager registry;
	
	RefreshDeviceCommand(final DeviceManager registry) {
		this.registry = registry;
	}
	
	@Override
	public final String getCategory() {
		return "command";
	}
	
	@Override
	public final String getName() {
		return "refresh_device";
	}
	
	@Override
	public final void handle(final JSONObject command) {
		final JSONObject params = command.optJSONObject("params");
		if (params == null) {
			return;
		}
		final JSONObject jdevice = params.optJSONObject("device");
		if (jdevice == null) {
			return;
		}
		final String id = jdevice.optString("id");
		if (id.isEmpty()) {
			return;
		}
		// A non-numeric id makes Integer.parseInt throw NumberFormatException out of this method.
		final Device d = (Device)this.registry.devices.get(Integer.parseInt(id));
		if (d == null) {
			return;
		}
		d.refresh();
	}
}
