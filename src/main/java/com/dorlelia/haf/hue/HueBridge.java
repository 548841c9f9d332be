/*
 * Holds a bridge's address, its last config reply and its devices. submit refreshes the config on
 * a worker thread, the getters read whatever reply was stored last, and getDetails rebuilds the
 * stored form that HueManager.onDeviceLoaded reads back.
 */
package com.dorlelia.haf.hue;

import com.dorlelia.haf.device.HueDevice;
import com.dorlelia.haf.protocol.ApiCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Hue bridge reached over its HTTP API at the stored address ("ip", host or host:port). It is
 * connected while its last config read succeeded. Its details stand for the bridge device and each
 * of its lights, so every one of them stores the whole set.
 */
public final class HueBridge {
	private final String ip;
	/**
	 * Filled and emptied by HueManager as bridge devices are loaded and removed.
	 */
	final LinkedList<HueDevice> devices = new LinkedList<HueDevice>();
	/**
	 * Written by the worker thread in submit and read from other threads, hence volatile; it
	 * starts empty, so the getters give empty strings until a read succeeds.
	 */
	private volatile JSONObject config = new JSONObject();
	private volatile boolean connected;

	HueBridge(String ip) {
		this.ip = ip;
	}

	/**
	 * The form HueManager.onDeviceLoaded reads back: type, ip and each device's id and role.
	 */
	public final JSONObject getDetails() {
		JSONObject details = new JSONObject();
		try {
			JSONArray jdevices = new JSONArray();
			for (HueDevice device : devices) {
				// Example entry: {"id":3,"is_bridge":true}.
				jdevices.put(new JSONObject().put("id", device.getId()).put("is_bridge", device.isBridge()));
			}
			details.put("type", "hue").put("ip", ip).put("devices", jdevices);
		} catch (JSONException e) {
		}
		return details;
	}

	public final boolean isConnected() {
		return connected;
	}

	public final BridgeInfo getInfo() {
		return new BridgeInfo(ip, config);
	}

	public final String getModel() {
		return config.optString("modelid");
	}

	public final String getVersion() {
		return config.optString("swversion");
	}

	/**
	 * Reads the bridge's config (GET /api/config) on a new thread, then completes the callback, or
	 * fails it with 104 when the bridge cannot be reached or answers no JSON object.
	 */
	public final void submit(final ApiCallback callback) {
		new Thread("hue bridge") {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ip + "/api/config").openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					// Reads the whole body before parsing; on a failure the previous config is
					// kept and only connected turns false.
					config = new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
					connected = true;
					// complete and fail run on this worker thread, not on the caller's.
					callback.complete();
				} catch (IOException | JSONException e) {
					connected = false;
					callback.fail(104);
				}
			}
		}.start();
	}
}
