/*
 * Startup step that fetches device states through deviceManager, which must already be set.
 */
package com.dorlelia.haf.protocol;

final class LoadDeviceStatesStep extends ChainTask {
	final HafManager manager;

	LoadDeviceStatesStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.manager.deviceManager.fetchDevices(callback);
	}
}
