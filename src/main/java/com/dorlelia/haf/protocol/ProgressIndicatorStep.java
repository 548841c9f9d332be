/*
 * Startup step that picks a progress indicator by module model, stores it on the manager and
 * starts it.
 */
package com.dorlelia.haf.protocol;

final class ProgressIndicatorStep extends ChainTask {
	final HafManager manager;

	ProgressIndicatorStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		// Needs dataStore from DataStoreStep and a non-null model.
		ModuleInfo moduleInfo = this.manager.dataStore;
		ProgressIndicator progressIndicator;
		// A prefix test for SS302- and exact tests for the other two: "SS302-A" matches, "SS302"
		// without the dash doesn't, and those three get the controller-driven indicator.
		if (moduleInfo.getModel().startsWith("SS302-") || moduleInfo.getModel().equals("AU-CG1101") || moduleInfo.getModel().equals("GWZ1100")) {
			progressIndicator = new ZwaveProgressIndicator(this.manager.zwaveCore, this.manager.handler);
		} else {
			progressIndicator = new ProgressIndicator();
		}
		this.manager.progressIndicator = progressIndicator;
		this.manager.progressIndicator.start(1, callback);
	}
}
