/*
 * Handles the "update_component" command by passing params.component.states to applyState on the
 * component with that id. It reads the same fields as RefreshStatesCommand but calls applyState
 * instead of applyConfig.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.session.handler.CommandHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateComponentCommand extends CommandHandler {
	final DeviceManager registry;
	
	UpdateComponentCommand(final DeviceManager registry) {
		this.registry = registry;
	}
	
	@Override
	public final String getCategory() {
		return "command";
	}
	
	@Override
	public final String getName() {
		return "update_component";
	}
	
	@Override
	public final void handle(final JSONObject command) {
		try {
			final JSONObject params = command.getJSONObject("params");
			final JSONObject jcomponent = params.getJSONObject("component");
			// A non-numeric id makes Integer.valueOf throw NumberFormatException, which is not
			// caught here. A missing key throws JSONException, which is caught, so the request is
			// dropped.
			Integer cid = Integer.valueOf(jcomponent.getString("id"));
			final JSONObject jstates = jcomponent.getJSONObject("states");
			final Component c = (Component)this.registry.components.get(cid);
			if (c != null) {
				c.applyState(jstates);
			}
		}
		catch (JSONException ex) {
			new StringBuilder("invalid update component request: ").append(command);
		}
	}
}
