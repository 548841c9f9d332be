/*
 * Final stage of registration: it relays the server's answer to the create-device request to the
 * caller's callback, held as the payload, completing it on success or failing it with the error
 * code.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.ApiRequest;

final class DeviceRegistrationCallback extends ApiRequest {
	final DeviceRegistrationRequest request;

	DeviceRegistrationCallback(DeviceRegistrationRequest request, Handler handler, String name, Object[] args) {
		super(handler, name, args);
		this.request = request;
	}

	@Override
	public final void onSuccess() {
		((ApiCallback)getPayload()).complete();
	}

	@Override
	public final void onFailure(int error) {
		((ApiCallback)getPayload()).fail(error);
	}

}
