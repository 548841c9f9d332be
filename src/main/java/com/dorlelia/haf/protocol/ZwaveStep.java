package com.dorlelia.haf.protocol;

import com.dorlelia.haf.zwave.ZwaveNodeManager;

/**
 * Startup step that creates the ZwaveNodeManager over zwaveCore and dataStore, makes the manager
 * its event sink, and starts the network from the cloud configuration.
 */
final class ZwaveStep extends ChainTask {
	final HafManager manager;

	ZwaveStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.manager.zwaveManager = new ZwaveNodeManager(this.manager.zwaveCore, this.manager.dataStore);
		this.manager.zwaveManager.setEventSink(this.manager);
		// In startUp this follows LoadConfigStep, whose success already reads getConfig.
		this.manager.zwaveManager.startNetwork(this.manager.network.getConfig(), callback);
	}
}
