/*
 * Wraps the caller's callback during a Nest device fetch; on either outcome it first marks the
 * device registered, then completes the wrapped callback or fails it with the same error.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class NestFetchRequest extends ApiCallback {
	final NestDevice nestDevice;

	NestFetchRequest(NestDevice device, Handler handler, String name, Object[] args) {
		super(handler, name, args);
		nestDevice = device;
	}

	@Override
	public final void onSuccess() {
		nestDevice.markRegistered();
		((ApiCallback)getPayload()).complete();
	}

	@Override
	public final void onFailure(int error) {
		nestDevice.markRegistered();
		((ApiCallback)getPayload()).fail(error);
	}
}
