/*
 * Handles the "update_assoc" command by passing params.device.assoc to updateAssociation on the
 * device with id params.device.id. A missing key throws JSONException, which is caught.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.session.handler.CommandHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateAssocCommand extends CommandHandler {
	final DeviceManager registry;
	
	UpdateAssocCommand(final DeviceManager registry) {
		this.registry = registry;
	}
	
	@Override
	public final String getCategory() {
		return "command";
	}
	
	@Override
	public final String getName() {
		return "update_assoc";
	}
	
	@Override
	public final void handle(final JSONObject command) {
		try {
			final JSONObject params = command.getJSONObject("params");
			final JSONObject jdevice = params.getJSONObject("device");
			final String senderId = jdevice.getString("id");
			// An empty id is not checked first, so it reaches Integer.parseInt and throws
			// NumberFormatException, which escapes the JSONException handler.
			final Device device = (Device)this.registry.devices.get(Integer.parseInt(senderId));
			if (device != null) {
				device.updateAssociation(jdevice.getJSONObject("assoc"));
			}
		}
		catch (JSONException ex) {
			new StringBuilder("invalid update assoc request: ").append(command);
		}
	}
}
