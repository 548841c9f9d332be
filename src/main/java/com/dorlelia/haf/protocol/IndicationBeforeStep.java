/*
 * The startup step that shows indication 2; the chain goes on once the indicator calls the
 * callback.
 */
package com.dorlelia.haf.protocol;

final class IndicationBeforeStep extends ChainTask {
	final HafManager manager;

	IndicationBeforeStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		// Second indication, after ProgressIndicatorStep's first.
		this.manager.progressIndicator.start(2, callback);
	}
}
