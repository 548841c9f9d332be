/*
 * Startup step that builds the HueManager on the cloud client's event dispatcher, links it to the
 * manager and starts it; network must already exist.
 */
package com.dorlelia.haf.protocol;

import com.dorlelia.haf.hue.HueManager;

final class HueStep extends ChainTask {
	final HafManager manager;

	HueStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.manager.hueManager = new HueManager(this.manager.network.getEventDispatcher());
		this.manager.hueManager.setManager(this.manager);
		this.manager.hueManager.start(callback);
	}
}
