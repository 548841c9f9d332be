/*
 * Startup step that loads the cloud configuration, then rebuilds systemInfo from it and registers
 * the set_location command.
 */
package com.dorlelia.haf.protocol;

import com.dorlelia.haf.SystemInfo;

final class LoadConfigStep extends ChainTask {
	final HafManager manager;

	LoadConfigStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.manager.network.loadConfig(callback);
	}

	@Override
	public final boolean onSuccess(TaskChain chain) {
		// optJSONObject gives null when "system" is missing or not an object, so SystemInfo is
		// then built from null.
		this.manager.systemInfo = new SystemInfo(this.manager.network.getConfig().optJSONObject("system"));
		this.manager.network.getEventDispatcher().addCommandHandler(new SetLocationCommand(this.manager));
		// Returning true lets the chain continue to ZwaveStep.
		return true;
	}
}
