/*
 * A startup step that builds the Nest service from the network config and hands it this step's
 * callback, so the chain goes on only when the service reports. Firebase gets the app context
 * first. A config without a "nest" object passes null to the service.
 */
package com.dorlelia.haf.protocol;

import com.dorlelia.haf.nest.NestService;
import com.firebase.client.Firebase;

final class NestStep extends ChainTask {
	final HafManager manager;

	NestStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		// Firebase runs on Android only once it has the app's context. The service takes back the
		// "nest" object that buildReport saves, and signs in with its token.
		Firebase.setAndroidContext(this.manager.getContext());
		this.manager.nestManager = new NestService(this.manager.network.getEventDispatcher(), this.manager.network.getConfig().optJSONObject("nest"));
		this.manager.nestManager.setListener(this.manager);
		this.manager.nestManager.handleTask(callback);
	}
}
