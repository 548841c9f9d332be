/*
 * Finishes a network update. On success it clears anything posted to the timeoutHandler with this
 * callback as the token, sets the coordinator back to NORMAL and publishes it, then completes the
 * follow-up callback carried in the payload.
 */
package com.dorlelia.haf.devices;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class UpdateNetworkCallback extends ApiCallback {

	final CoordinatorComponent coordinator;

	UpdateNetworkCallback(final CoordinatorComponent coordinator, final Handler handler,
			final String logWhat, final Object[] args) {
		super(handler, logWhat, args);
		this.coordinator = coordinator;
	}

	@Override
	public final void onSuccess() {
		if (this.coordinator.timeoutHandler != null) {
			this.coordinator.timeoutHandler.removeCallbacksAndMessages(this);
		}
		this.coordinator.mode = CoordinatorMode.NORMAL;
		this.coordinator.publishMode();

		// The payload must be an ApiCallback, or the cast throws; it is completed only after
		// NORMAL mode has been published.
		final ApiCallback nextAction = (ApiCallback) this.getPayload();
		nextAction.complete();
	}

}
