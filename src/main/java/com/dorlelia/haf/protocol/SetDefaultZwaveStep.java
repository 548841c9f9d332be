/*
 * resetToDefault step that calls resetController on zwaveManager, which must already be set.
 */
package com.dorlelia.haf.protocol;

final class SetDefaultZwaveStep extends ChainTask {
	final HafManager manager;

	SetDefaultZwaveStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.manager.zwaveManager.resetController(callback);
	}
}
