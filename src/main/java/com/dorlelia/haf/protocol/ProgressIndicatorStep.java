package com.dorlelia.haf.protocol;

import android.os.Handler;

import com.dorlelia.haf.zwave.ZwaveController;

final class ProgressIndicatorStep extends ChainTask {
	final HafManager manager;

	ProgressIndicatorStep(HafManager hafManager, String text) {
		super(text);
		this.manager = hafManager;
	}

	@Override
	public final void execute(TaskChain chain, ApiCallback callback) {
		HafManager hafManager = this.manager;
		ResponseParser moduleInfo = this.manager.dataStore;
		ZwaveController zwaveController = this.manager.zwaveCore;
		Handler handler = this.manager.handler;
		ProgressIndicator progressIndicator;
		// These models get a Z-Wave-driven indicator and every other model gets the plain one.
		// dataStore and its model must be non-null.
		if (moduleInfo.getModel().startsWith("SS302-") || moduleInfo.getModel().equals("AU-CG1101") || moduleInfo.getModel().equals("GWZ1100")) {
			progressIndicator = new ZwaveProgressIndicator(zwaveController, handler);
		} else {
			progressIndicator = new ProgressIndicator();
		}
		hafManager.progressIndicator = progressIndicator;
		// The indicator's start completes this step.
		this.manager.progressIndicator.start(1, callback);
	}
}
