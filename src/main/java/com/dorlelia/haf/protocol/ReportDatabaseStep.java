/*
 * Startup step that sets started, so channel updates from CameraStatusListener start triggering
 * refreshes, then refreshes devices with false.
 */
package com.dorlelia.haf.protocol;

final class ReportDatabaseStep extends ChainTask {
	final HafManager manager;

	ReportDatabaseStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.manager.started = true;
		this.manager.deviceManager.refreshDevices(false, callback);
	}
}
