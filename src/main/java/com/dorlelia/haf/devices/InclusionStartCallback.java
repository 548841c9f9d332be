/*
 * When the controller confirms that inclusion has started, sets the coordinator's mode field to
 * INCLUSION and publishes it.
 */
package com.dorlelia.haf.devices;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class InclusionStartCallback extends ApiCallback {

	final CoordinatorComponent coordinator;

	InclusionStartCallback(final CoordinatorComponent coordinator, final Handler handler,
			final String logWhat) {
		super(handler, logWhat, null);
		this.coordinator = coordinator;
	}

	@Override
	public final void onSuccess() {
		this.coordinator.mode = CoordinatorMode.INCLUSION;
		this.coordinator.publishMode();
	}
}
