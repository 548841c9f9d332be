/*
 * Marks a Hue device as registered once its fetch request ends, then passes the outcome on to the
 * caller's callback, which is held as the payload.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class FetchDeviceCallback extends ApiCallback {
	final HueDevice device;
	
	FetchDeviceCallback(final HueDevice d, final Handler handler, final String reason, final Object[] args) {
		super(handler, reason, args);
		this.device = d;
	}
	
	@Override
	public final void onSuccess() {
		// markRegistered runs on both paths, so a failed fetch still marks the device.
		this.device.markRegistered();
		((ApiCallback)this.getPayload()).complete();
	}
	
	@Override
	public final void onFailure(final int code) {
		this.device.markRegistered();
		((ApiCallback)this.getPayload()).fail(code);
	}
}
