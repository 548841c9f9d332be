/*
 * Request callback bound to a coordinator whose onResponse does nothing, so responses are accepted
 * without any follow-up action.
 */
package com.dorlelia.haf.devices;

import android.os.Handler;

import com.dorlelia.haf.session.ApiRequest;

final class ProgressReportCallback extends ApiRequest {

	final CoordinatorComponent coordinator;

	ProgressReportCallback(final CoordinatorComponent coordinator, final Handler handler,
			final String logWhat) {
		super(handler, logWhat, null);
		this.coordinator = coordinator;
	}

	@Override
	public final void onResponse() {
	}

}
