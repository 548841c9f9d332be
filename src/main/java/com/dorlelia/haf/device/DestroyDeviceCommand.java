/*
 * Handles the "destroy_device" command. It looks up the device at params.device.id and hands it to
 * the first registered handler whose handlesType accepts its type, then starts the registry's
 * listener. Missing fields or an unknown id make it return silently.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.session.handler.CommandHandler;

import java.util.Iterator;

import org.json.JSONObject;

final class DestroyDeviceCommand extends CommandHandler {
	final DeviceManager registry;
	
	DestroyDeviceCommand(final DeviceManager registry) {
		this.registry = registry;
	}
	
	@Override
	public final String getCategory() {
		return "command";
	}
	
	@Override
	public final String getName() {
		return "destroy_device";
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
		final Iterator it = this.registry.handlers.iterator();
		while (it.hasNext()) {
			final DeviceHandler handler = (DeviceHandler)it.next();
			if (handler.handlesType(d.getType())) {
				handler.onDeviceRemoved(d);
				// If no handler claims the type, nothing is removed and the listener is not
				// started.
				this.registry.listener.start();
				break;
			}
		}
	}
}
