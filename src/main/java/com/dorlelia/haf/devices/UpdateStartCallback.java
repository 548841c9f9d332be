/*
 * When the controller confirms that a network update has started, sets the coordinator's mode
 * field to UPDATE and publishes it.
 */
package com.dorlelia.haf.devices;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class UpdateStartCallback extends ApiCallback {

	final CoordinatorComponent coordinator;

	UpdateStartCallback(final CoordinatorComponent coordinator, final Handler handler,
			final String logWhat) {
		super(handler, logWhat, null);
		this.coordinator = coordinator;
	}

	@Override
	public final void onSuccess() {
		this.coordinator.mode = CoordinatorMode.UPDATE;
		this.coordinator.publishMode();
	}

}
