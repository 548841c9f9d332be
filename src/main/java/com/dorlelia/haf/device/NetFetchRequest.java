/*
 * Wraps the caller's callback during a net device fetch; whichever handler runs, it first marks
 * the device registered and then passes success, or the error code, on to the wrapped callback.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class NetFetchRequest extends ApiCallback {
	final NetDevice netDevice;

	NetFetchRequest(NetDevice device, Handler handler, String name, Object[] args) {
		super(handler, name, args);
		netDevice = device;
	}

	@Override
	public final void onSuccess() {
		netDevice.markRegistered();
		((ApiCallback)getPayload()).complete();
	}

	@Override
	public final void onFailure(int error) {
		netDevice.markRegistered();
		((ApiCallback)getPayload()).fail(error);
	}
}
