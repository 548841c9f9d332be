/*
 * Startup step that builds the CameraManager, wires it to the manager, the data directory and the
 * cloud client, then starts it with the chain's callback.
 */
package com.dorlelia.haf.protocol;

import com.dorlelia.haf.camera.CameraManager;

final class CameraStep extends ChainTask {
	final HafManager manager;

	CameraStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		// Needs network and dataStore, so in startUp it runs after NetworkStep and DataStoreStep.
		this.manager.cameraManager = new CameraManager(this.manager.network.getEventDispatcher(), this.manager.dataStore);
		this.manager.cameraManager.setManager(this.manager);
		this.manager.cameraManager.setDataDir(this.manager.dataDir);
		this.manager.network.getManagers(this.manager.cameraManager.getListener());
		// Registers the listener that refreshes devices on channel updates while started is true.
		this.manager.network.addListener(new CameraStatusListener(this));
		this.manager.cameraManager.start(callback);
	}
}
