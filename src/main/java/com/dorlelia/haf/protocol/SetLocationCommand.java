/*
 * Handles the set_location command, which LoadConfigStep registers. Its params object replaces the
 * manager's systemInfo, and then a status save and a SystemInfoRunnable are posted.
 */
package com.dorlelia.haf.protocol;

import com.dorlelia.haf.SystemInfo;
import com.dorlelia.haf.session.handler.CommandHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class SetLocationCommand extends CommandHandler {
	final HafManager manager;

	SetLocationCommand(HafManager hafManager) {
		this.manager = hafManager;
	}

	@Override
	public final String getCategory() {
		return "command";
	}

	@Override
	public final String getName() {
		return "set_location";
	}

	@Override
	public final void handle(JSONObject command) {
		try {
			JSONObject params = command.getJSONObject("params");
			// systemInfo is replaced before sendStatus, so the report built later on the handler
			// includes the new location.
			this.manager.systemInfo = new SystemInfo(params);
			this.manager.sendStatus();
			// Needs the handler set by startUp.
			this.manager.handler.post(new SystemInfoRunnable(this.manager));
		} catch (JSONException e) {
            // A missing or non-object params makes getJSONObject throw, and the request is dropped
            // with systemInfo unchanged.
            new StringBuilder().append("invalid set location request: ").append(command);
		}
	}
}
