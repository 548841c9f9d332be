/*
 * First startup step: starts zwaveCore, and the chain continues on its callback.
 */
package com.dorlelia.haf.protocol;

final class ModuleStartupStep extends ChainTask {
	final HafManager manager;

	ModuleStartupStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.manager.zwaveCore.start(callback);
	}
}
