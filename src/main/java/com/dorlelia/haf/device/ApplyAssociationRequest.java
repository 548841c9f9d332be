/*
 * Callback given to the node's association fetch in ZwaveDevice.updateAssociation; it holds the
 * device and takes no action on success or failure.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class ApplyAssociationRequest extends ApiCallback {
	final ZwaveDevice zwaveDevice;

	ApplyAssociationRequest(ZwaveDevice device, Handler handler, String name) {
		super(handler, name, null);
		zwaveDevice = device;
	}

	@Override
	public final void onSuccess() {
		/* do nothing */
	}

	@Override
	public final void onFailure(int error) {
		/* do nothing */
	}
}
