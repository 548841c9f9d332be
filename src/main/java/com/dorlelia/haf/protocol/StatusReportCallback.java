/*
 * Callback for CameraStatusListener's device refresh. Success clears started, so later channel
 * updates don't refresh until onConnected or ReportDatabaseStep sets it again.
 */
package com.dorlelia.haf.protocol;

import android.os.Handler;

final class StatusReportCallback extends ApiCallback {
	final CameraStatusListener listener;

	StatusReportCallback(CameraStatusListener cameraStatusListener, Handler handler, String text) {
		super(handler, text, null);
		this.listener = cameraStatusListener;
	}

	@Override
	public final void onSuccess() {
		this.listener.step.manager.started = false;
	}

	@Override
	public final void onFailure(int code) {
	}
}
