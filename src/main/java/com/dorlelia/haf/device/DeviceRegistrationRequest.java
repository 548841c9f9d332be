/*
 * Middle stage of registration, built by Device.registerDevice and handed to fetchDevice. Whether
 * the fetch succeeds or fails, it serializes the device with toJson and posts it under a "device"
 * key as a create-device request. The server's answer goes to a DeviceRegistrationCallback, which
 * carries the original caller's callback.
 */
package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.Command;
import com.dorlelia.haf.session.ServiceClient;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceRegistrationRequest extends ApiCallback {
	final Device device;

	DeviceRegistrationRequest(Device device, Handler handler, String name, Object[] args) {
		super(handler, name, args);
		this.device = device;
	}

	@Override
	public final void onSuccess() {
		/* do not check back */
		sendRegistration((ApiCallback)getPayload());
	}

	@Override
	public final void onFailure(int error) {
		/* do not check back */
		sendRegistration((ApiCallback)getPayload());
	}

	private void sendRegistration(ApiCallback callback) {
		JSONObject details = new JSONObject();
		JSONObject jsonDevice = device.toJson();
		try {
			details.put("device", jsonDevice);
		} catch (JSONException e) {
			// On a JSON error the method returns without sending, so the caller's callback is
			// never completed or failed.
			return ;
		}
		
		ServiceClient client = ServiceClient.getInstance();
		try {
			client.sendRequest(Command.CREATE_DEVICE.build(), 
					new DeviceRegistrationCallback(this, callback.getHandler(), "device registartion",
						new Object[] { callback }), 
					details);
		} catch (UnsupportedEncodingException e) {
			/* do nothing */
		}
	}
}
