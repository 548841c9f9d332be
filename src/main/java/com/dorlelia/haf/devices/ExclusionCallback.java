/*
 * Completion callback for device removal. On success it cancels anything posted to the
 * coordinator's timeoutHandler with this callback as the token, then sets the shared coordinator's
 * mode field to NORMAL and publishes it.
 */
package com.dorlelia.haf.devices;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class ExclusionCallback extends ApiCallback {

	final CoordinatorComponent coordinator;

	ExclusionCallback(final CoordinatorComponent coordinator, final Handler handler,
			final String logWhat) {
		super(handler, logWhat, null);
		this.coordinator = coordinator;
	}

	@Override
	public final void onSuccess() {
		// The timeout handler may be null, in which case there is nothing to cancel.
		if (this.coordinator.timeoutHandler != null) {
			this.coordinator.timeoutHandler.removeCallbacksAndMessages(this);
		}
		this.coordinator.mode = CoordinatorMode.NORMAL;
		this.coordinator.publishMode();
	}

}
