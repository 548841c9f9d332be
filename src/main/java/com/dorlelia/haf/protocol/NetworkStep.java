/*
 * Startup step that creates the CloudClient for the manager, stores it in network for later steps
 * and runs selectServer.
 */
package com.dorlelia.haf.protocol;

import com.dorlelia.haf.session.CloudClient;

final class NetworkStep extends ChainTask {
	final HafManager manager;

	NetworkStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.manager.network = new CloudClient(this.manager);
		this.manager.network.selectServer(callback);
	}
}
