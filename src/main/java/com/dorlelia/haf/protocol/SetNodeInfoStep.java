/*
 * resetToDefault step that calls sendNetworkFrame on zwaveManager.
 */
package com.dorlelia.haf.protocol;

final class SetNodeInfoStep extends ChainTask {
	final HafManager manager;

	SetNodeInfoStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.manager.zwaveManager.sendNetworkFrame(callback);
	}
}
