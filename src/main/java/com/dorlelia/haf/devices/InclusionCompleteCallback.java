/*
 * Completion callback for device inclusion. On success it clears anything posted with this
 * callback as the token to the coordinator's timeoutHandler, when one exists, then sets the
 * coordinator's mode to NORMAL and publishes it.
 */
package com.dorlelia.haf.devices;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class InclusionCompleteCallback extends ApiCallback {

	final CoordinatorComponent coordinator;

	InclusionCompleteCallback(final CoordinatorComponent coordinator, final Handler handler,
			final String logWhat) {
		super(handler, logWhat, null);
		this.coordinator = coordinator;
	}

	@Override
	public final void onSuccess() {
		if (this.coordinator.timeoutHandler != null) {
			this.coordinator.timeoutHandler.removeCallbacksAndMessages(this);
		}

		this.coordinator.mode = CoordinatorMode.NORMAL;
		this.coordinator.publishMode();
	}

}
