/*
 * Startup step that clears started and then connects the cloud client. Success always continues
 * the chain; any failure ends it.
 */
package com.dorlelia.haf.protocol;

final class ConnectServerStep extends ChainTask {
	final HafManager manager;

	ConnectServerStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		this.manager.started = false;
		this.manager.network.connect(callback);
	}

	@Override
	public final boolean onSuccess(TaskChain chain) {
		return true;
	}

	@Override
	public final boolean onFailure(TaskChain chain, int code) {
		// Code 108 marks the module failed. Any other code schedules a reconnect with 60000,
		// provided the client still exists.
		if (code == 108) {
			this.manager.moduleFailed = true;
		} else if (this.manager.network != null) {
			this.manager.network.scheduleReconnect(60000);
		}
		return false;
	}
}
