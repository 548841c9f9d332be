/*
 * Startup step that creates the ModuleManager over zwaveCore as the manager's data store and
 * starts it.
 */
package com.dorlelia.haf.protocol;

import com.dorlelia.haf.Platform;

final class DataStoreStep extends ChainTask {
	final HafManager manager;

	DataStoreStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.manager.dataStore = new ModuleManager(this.manager.zwaveCore);
		this.manager.dataStore.start(callback);
	}

	@Override
	public final boolean onFailure(TaskChain chain, int code) {
		// Only code 109 on a non-bundled platform posts an upgrade check to the handler. The chain
		// stops on every failure.
		if (code == 109 && !Platform.isBundled()) {
			this.manager.handler.post(new UpgradeCheckRunnable(this.manager));
		}
		return false;
	}
}
