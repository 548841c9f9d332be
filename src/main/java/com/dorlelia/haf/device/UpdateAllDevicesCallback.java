/*
 * Forwards the outcome of a request to the caller's callback, completing it on success and failing
 * it with the same code otherwise.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.ApiRequest;

final class UpdateAllDevicesCallback extends ApiRequest {
	final DeviceManager registry;
	
	UpdateAllDevicesCallback(final DeviceManager registry, final Handler handler, final String reason, final Object[] args) {
		super(handler, reason, args);
		this.registry = registry;
	}
	
	@Override
	public final void onSuccess() {
		((ApiCallback)this.getCallback()).complete();
	}
	
	@Override
	public final void onFailure(final int code) {
		((ApiCallback)this.getCallback()).fail(code);
	}
}
