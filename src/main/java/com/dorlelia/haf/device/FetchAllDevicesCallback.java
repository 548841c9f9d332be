/*
 * Handles the reply to a request for all devices by applying the returned JSON to the registry,
 * then completing the caller's callback.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.ApiRequest;

import org.json.JSONObject;

final class FetchAllDevicesCallback extends ApiRequest {
	final DeviceManager registry;
	
	FetchAllDevicesCallback(final DeviceManager registry, final Handler handler, final String reason, final Object[] args) {
		super(handler, reason, args);
		this.registry = registry;
	}
	
	@Override
	public final void onSuccess() {
		final JSONObject json = this.getResponse();
		final ApiCallback callback = (ApiCallback)this.getCallback();
		// An empty response fails the callback with code 104 and leaves the registry untouched.
		if (json == null) {
			callback.fail(104);
		} else {
			this.registry.applyDevices(json);
			callback.complete();
		}
	}
	
	@Override
	public final void onFailure(final int code) {
		final ApiCallback callback = (ApiCallback)this.getCallback();
		// A 404 status counts as success with nothing to apply, so the callback completes without
		// calling applyDevices.
		if (this.getStatusCode() == 404) {
			callback.complete();
		} else {
			callback.fail(code);
		}
	}
}
