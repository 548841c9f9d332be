/*
 * Last resetToDefault step: calls setSisNode with node byte 1 on zwaveManager.
 */
package com.dorlelia.haf.protocol;

final class DefaultZwaveStep extends ChainTask {
	final HafManager manager;

	DefaultZwaveStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.manager.zwaveManager.setSisNode((byte) 1, callback);
	}
}
