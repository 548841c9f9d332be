/*
 * Request callback for Device.reportInfo, carrying the reported info object as its payload; the
 * success handler reads that payload and the failure handler takes no action.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.session.ApiRequest;

import org.json.JSONObject;

final class ReportInfoCallback extends ApiRequest {
	final Device device;

	ReportInfoCallback(Device device, Handler handler, String name, Object[] args) {
		super(handler, name, args);
		this.device = device;
	}

	@Override
	public final void onSuccess() {
		JSONObject info = (JSONObject)getPayload();
		new StringBuilder("reported => ").append(info.toString());
	}

	@Override
	public final void onFailure(int error) {
		/* do nothing */
	}
}
