/*
 * Device that wraps a network device object; describe() supplies its details, and toJson
 * serializes its IP address and port for registration. fetchDevice contacts nothing itself.
 * Instead it completes a NetFetchRequest at once, whose success handler marks the device
 * registered and completes the caller's callback.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.protocol.ApiCallback;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetDevice extends Device {
	private com.dorlelia.haf.net.NetDevice net;
	private String name;
	private String description;

	public NetDevice(int id, com.dorlelia.haf.net.NetDevice net) {
		super(id);
		this.net = net;
	}

	@Override
	public final JSONObject getDetails() {
		return net.describe();
	}

	public final com.dorlelia.haf.net.NetDevice getNet() {
		return net;
	}

	public final String getType() {
		return "net";
	}

	@Override
	public final void fetchDevice(ApiCallback callback) {
		new NetFetchRequest(this, callback.getHandler(), "fetch device", new Object[] { callback })
			.complete();
	}

	@Override
	public final JSONObject toJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", String.valueOf(getId()));
			jsonObj.put("type", "net");
			JSONObject info = new JSONObject();
			// net.getAddress() must return an address here; a null would raise a
			// NullPointerException, which the JSONException handler does not catch.
			info.put("ip", net.getAddress().getHostAddress())
				.put("port", net.getPort());
			jsonObj.put("info", info);
			if (name != null) {
				jsonObj.put("name", name); 
			}
			if (description != null) {
				jsonObj.put("description", description);
			}
			JSONArray components = new JSONArray();
			for (Component child : getComponents()) {
				components.put(child.getDetails());
			}
			jsonObj.put("components", components);
		} catch (JSONException e) {
			/* do nothing */
		}
		return jsonObj;
	}

}
