/*
 * Request callback for Component.reportKwh; it holds the reporting component and ignores both
 * success and failure, so a failed kWh report is dropped.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.session.ApiRequest;

final class ReportKwhCallback extends ApiRequest {
	final Component component;

	ReportKwhCallback(Component component, Handler handler, String name) {
		super(handler, name, null);
		this.component = component;
	}

	@Override
	public final void onSuccess() {
		/* do nothing */
	}

	@Override
	public final void onFailure(int error) {
		/* do nothing */
	}
}
