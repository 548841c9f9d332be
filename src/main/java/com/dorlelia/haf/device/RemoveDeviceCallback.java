/*
 * Callback for a removal request whose success and failure handlers both do nothing, so the
 * outcome is ignored.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.session.ApiRequest;

final class RemoveDeviceCallback extends ApiRequest {
	final DeviceManager registry;
	
	RemoveDeviceCallback(final DeviceManager registry, final Handler handler, final String reason) {
		super(handler, reason, null);
		this.registry = registry;
	}
	
	@Override
	public final void onSuccess() {
	}
	
	@Override
	public final void onFailure(final int code) {
	}
}
