/*
 * When the controller confirms that removal has started, sets the coordinator's mode field to
 * EXCLUSION and publishes it, so clients see the new mode.
 */
package com.dorlelia.haf.devices;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class ExclusionStartCallback extends ApiCallback {

	final CoordinatorComponent coordinator;

	ExclusionStartCallback(final CoordinatorComponent coordinator, final Handler handler,
			final String logWhat) {
		super(handler, logWhat, null);
		this.coordinator = coordinator;
	}

	@Override
	public final void onSuccess() {
		this.coordinator.mode = CoordinatorMode.EXCLUSION;
		this.coordinator.publishMode();
	}

}
