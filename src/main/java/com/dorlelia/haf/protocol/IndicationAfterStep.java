/*
 * The startup step that shows indication 3 and completes when the indicator reports it shown.
 */
package com.dorlelia.haf.protocol;

final class IndicationAfterStep extends ChainTask {
	final HafManager manager;

	IndicationAfterStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.manager.progressIndicator.start(3, callback);
	}
}
