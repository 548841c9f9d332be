/*
 * Handles the "set_cfgparam" command by passing params.cfgparam to updateInfo on the device named
 * by params.device_id. A missing key throws JSONException, which is caught, so the request is
 * dropped.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.session.handler.CommandHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class SetCfgParamCommand extends CommandHandler {
	final DeviceManager registry;
	
	SetCfgParamCommand(final DeviceManager registry) {
		this.registry = registry;
	}
	
	@Override
	public final String getCategory() {
		return "command";
	}
	
	@Override
	public final String getName() {
		return "set_cfgparam";
	}
	
	@Override
	public final void handle(final JSONObject command) {
		try {
			final JSONObject jparams = command.getJSONObject("params");
			final JSONObject jcfgparam = jparams.getJSONObject("cfgparam");
			final String sdeviceId = jparams.getString("device_id");
			// Unlike the other device commands, the id comes straight from params rather than from
			// a nested device object. An empty id is skipped, and a non-numeric one throws
			// NumberFormatException, which is not caught.
			if (!sdeviceId.isEmpty()) {
				final Device device = (Device)this.registry.devices.get(Integer.parseInt(sdeviceId));
				if (device != null) {
					device.updateInfo(jcfgparam);
				}
			}
		}
		catch (JSONException ex) {
			new StringBuilder("invalid set configuration request: ").append(command);
		}
	}
}
