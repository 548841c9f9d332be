/*
 * Fetches the registry's devices one at a time in ascending id order. Arg 0 is the caller's
 * callback and arg 1 is the device just fetched. A failed fetch moves on just like a successful
 * one.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

import java.util.Map;

final class FetchDeviceTask extends ApiCallback {
	final DeviceManager registry;
	
	FetchDeviceTask(final DeviceManager registry, final Handler handler, final String reason, final Object[] args) {
		super(handler, reason, args);
		this.registry = registry;
	}
	
	// Fetches the device with the next higher id; once none is left, uploads all devices.
	private void fetchNext() {
		final Device d = (Device)this.getArg(1);
		// With ids 3, 7 and 9, finishing 7 fetches 9, and finishing 9 finds no higher key and
		// calls uploadDevices.
		Map.Entry entry = registry.devices.higherEntry(d.getId());
		if (entry == null) {
			this.registry.uploadDevices((ApiCallback)this.getArg(0));
		} else {
			this.registry.fetchDevice((ApiCallback)this.getArg(0), (Device)entry.getValue());
		}
	}
	
	@Override
	public final void onSuccess() {
		this.fetchNext();
	}
	
	@Override
	public final void onFailure(final int code) {
		this.fetchNext();
	}
}
