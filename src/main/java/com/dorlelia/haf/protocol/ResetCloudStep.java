/*
 * First resetToDefault step: resets the cloud client, or reports error 101 when none exists.
 */
package com.dorlelia.haf.protocol;

final class ResetCloudStep extends ChainTask {
	final HafManager manager;

	ResetCloudStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		if (this.manager.network == null) {
			callback.onError(101);
		} else {
			this.manager.network.resetDefault(callback);
		}
	}
}
