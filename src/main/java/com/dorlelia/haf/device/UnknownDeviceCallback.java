/*
 * Request callback for ZwaveDevice.reportUnknownDevice; it keeps the device so the success handler
 * can reach its node's details, and it ignores failures.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.session.ApiRequest;

final class UnknownDeviceCallback extends ApiRequest {
	final ZwaveDevice zwaveDevice;

	UnknownDeviceCallback(ZwaveDevice device, Handler handler, String name) {
		super(handler, name, null);
		zwaveDevice = device;
	}

	@Override
	public final void onSuccess() {
		new StringBuilder("reported unknown device => ").append(zwaveDevice.node.getDetails().toString());
	}

	@Override
	public final void onFailure(int error) {
		/* no error handling */
	}
}
