/*
 * Wraps the caller's callback during a Z-Wave node fetch; both handlers mark the device registered
 * before forwarding, so reportInfo and component reports work even after a failed fetch.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class ZwaveFetchRequest extends ApiCallback {
	final ZwaveDevice zwaveDevice;

	ZwaveFetchRequest(ZwaveDevice device, Handler handler, String name, Object[] args) {
		super(handler, name, args);
		zwaveDevice = device;
	}

	@Override
	public final void onSuccess() {
		zwaveDevice.markRegistered();
		((ApiCallback)getPayload()).complete();
	}

	@Override
	public final void onFailure(int error) {
		zwaveDevice.markRegistered();
		((ApiCallback)getPayload()).fail(error);
	}
}
