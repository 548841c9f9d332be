/*
 * Request callback for the association report sent by ZwaveDevice.reportAssociation; it keeps the
 * device and the reported association object, and its failure handler takes no action.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.session.ApiRequest;

import org.json.JSONObject;

final class AssociationCallback extends ApiRequest {
	final ZwaveDevice zwaveDevice;
	final JSONObject association;

	AssociationCallback(ZwaveDevice device, Handler handler, String name, JSONObject assoc) {
		super(handler, name, null);
		zwaveDevice = device;
		association = assoc;
	}

	@Override
	public final void onSuccess() {
		new StringBuilder("reported => ").append(association.toString());
	}

	@Override
	public final void onFailure(int error) {
		/* do nothing */
	}
}
