/*
 * Handles the "refresh_states" command by passing params.component.states to applyConfig on the
 * component with that id. Any missing key throws JSONException, which is caught, so the request is
 * dropped.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.session.handler.CommandHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class RefreshStatesCommand extends CommandHandler {
	final DeviceManager registry;
	
	RefreshStatesCommand(final DeviceManager registry) {
		this.registry = registry;
	}
	
	@Override
	public final String getCategory() {
		return "command";
	}
	
	@Override
	public final String getName() {
		return "refresh_states";
	}
	
	@Override
	public final void handle(final JSONObject command) {
		try {
			final JSONObject jparams = command.getJSONObject("params");
			final JSONObject jcomponent = jparams.getJSONObject("component");
			// The id must be a numeric string; otherwise Integer.valueOf throws
			// NumberFormatException, which the JSONException handler does not catch.
			Integer cid = Integer.valueOf(jcomponent.getString("id"));
			final JSONObject jstates = jcomponent.getJSONObject("states");
			final Component c = (Component)this.registry.components.get(cid);
			if (c != null) {
				c.applyConfig(jstates);
			}
		}
		catch (JSONException ex) {
			new StringBuilder("invalid refresh states request: ").append(command);
		}
	}
}
