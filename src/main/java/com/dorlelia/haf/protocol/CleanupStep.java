/*
 * Startup step that calls removeGarbageNodes on the node manager; zwaveManager must already be set
 * by ZwaveStep.
 */
package com.dorlelia.haf.protocol;

final class CleanupStep extends ChainTask {
	final HafManager manager;

	CleanupStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.manager.zwaveManager.removeGarbageNodes(callback);
	}
}
