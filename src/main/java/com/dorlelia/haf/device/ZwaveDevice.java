/*
 * Device backed by a Z-Wave node; it holds node facts read from the node's details and the
 * server's status, plus the battery level. Registration fetches through node.fetch with a
 * ZwaveFetchRequest, and toJson builds the registration object from the node's details, power
 * flags, config parameters and associations. Changes go out through reportInfo and dedicated
 * requests. updateInfo, updateConfigParams and updateAssociation push server data into the node.
 */
package com.dorlelia.haf.device;

import android.os.Handler;
import android.util.Log;

import com.dorlelia.haf.devices.DeviceType;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.Command;
import com.dorlelia.haf.session.ServiceClient;
import com.dorlelia.haf.zwave.node.ZwaveNode;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ZwaveDevice extends Device {
	final ZwaveNode node;
	
	private String zlibVersion = "";
	private String firmwareVersion = "";
	private int manufacturer;
	private int productType;
	private int productId;
	private Date includedAt;
	/**
	 * Stays zero until applyStatus or setBatteryLevel sets it; setBatteryLevel compares against it
	 * so that only changes are reported.
	 */
	private int batteryLevel;

	public ZwaveDevice(int id, ZwaveNode node) {
		super(id);
		this.node = node;
	}

	@Override
	public final JSONObject getDetails() {
		return node.getDetails();
	}

	public final String getType() {
		return "zwave";
	}

	/**
	 * Call after the node's details are available; with null details every field keeps its
	 * previous value. Missing ids default to 0xFFFF.
	 */
	public final void loadNodeInfo() {
		if (node.getDetails() != null) {
			manufacturer = node.getDetails().optInt("manufacturer", 0xFFFF);
			productType = node.getDetails().optInt("producttype", 0xFFFF);
			productId = node.getDetails().optInt("productid", 0xFFFF);
			zlibVersion = node.getDetails().optString("zlibversion");
			firmwareVersion = node.getDetails().optString("fwversion");

			String dateString = node.getDetails().optString("included_at");
			if (!dateString.isEmpty()) {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				try {
					includedAt = format.parse(dateString);
				} catch (Exception ex) {
					includedAt = null;
				}
			}
		}
	}
	
	private static String toHex(int value) {
		// Prints four-digit lowercase hex with a 0x prefix, so 0x86 becomes "0x0086" and the
		// 0xffff default stays "0xffff"; values above 0xffff print more digits.
		return String.format("0x%04x", value);
	}

	public final ZwaveNode getNode() {
		return node;
	}

	public final int getManufacturer() {
		return manufacturer;
	}

	public final int getProductType() {
		return productType;
	}

	public final int getProductId() {
		return productId;
	}

	public final Date getIncludedAt() {
		return includedAt;
	}

	public final boolean isBattery() {
		return node.isBattery();
	}

	public final int getBatteryLevel() {
		return batteryLevel;
	}

	public final boolean isNetworkPowered() {
		return node.isNetworkPowered();
	}

	public final boolean isFailed() {
		return node.isFailed();
	}

	/**
	 * The type of the first component, UNKNOWN for a device without components.
	 */
	public final DeviceType getDeviceType() {
		// getFirstComponent copies the list and takes its head, which is the first component
		// constructed for this device.
		Component first = getFirstComponent();
		return first == null ? DeviceType.UNKNOWN : DeviceType.fromKind(first.getKind());
	}

	@Override
	public final void refresh() {
		node.refresh();
	}

	@Override
	public final void updateInfo(JSONObject info) {
		node.updateInfo(info);
	}

	@Override
	public final void updateConfigParams(JSONArray configParams) {
		node.configParams = configParams;
	}

	@Override
	public final void applyStatus(JSONObject info) {
		// Wake-up nodes take their power source and battery from the status, while other nodes
		// take only the inclusion time, so a wake-up node's included_at is ignored here.
		if (info != null) {
			if (node.isWakeup()) {
				// A value of 1 marks network power; any other value, or a missing key (default 0),
				// leaves the node's flag as it was.
				if (info.optInt("network", 0) == 1) {
					node.markNetworkPowered();
				}
				if (node.isBattery() && info.has("batval")) {
					try {
						// batval arrives as a string such as "75"; a non-numeric value keeps the
						// old level.
						batteryLevel = Integer.parseInt(info.optString("batval"));
					} catch (Exception ex) {
						/* do nothing */
					}
				}
			} else {
				String dateString = info.optString("included_at");
				if (!dateString.isEmpty()) {
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
					try {
						includedAt = format.parse(dateString);
					} catch (Exception ex) {
						includedAt = null;
					}
				}
			}
		}
	}

	@Override
	public final void fetchDevice(ApiCallback callback) {
		node.fetch(new ZwaveFetchRequest(this, callback.getHandler(), "fetch device", new Object[] { callback }));
	}

	@Override
	public final JSONObject toJson() {
		JSONObject device = new JSONObject();
		JSONObject details = node.getDetails();
		
		try {
			device.put("id", String.valueOf(getId()));
			device.put("type", "zwave");

			JSONObject jsonInfo = new JSONObject();
			// Ids go out as hex strings and versions default to "0.0", so a node whose details
			// lack these fields reports manufacturer "0xffff".
			jsonInfo.put("manufacturer", toHex(details.optInt("manufacturer", 0xffff)))
				.put("producttype", toHex(details.optInt("producttype", 0xffff)))
				.put("productid", toHex(details.optInt("productid", 0xffff)))
				.put("zlibversion", details.optString("zlibversion", "0.0"))
				.put("fwversion", details.optString("fwversion", "0.0"))
				.put("network", node.isNetworkPowered() ? 1 : 0)
				.put("battery", node.isBattery())
				.put("wakeup", node.isWakeup())
				.put("security_failed", node.isSecurityFailed());
			if (node.isBattery()) {
				jsonInfo.put("batval", Integer.toString(batteryLevel));
			}
			if (node.hasDeviceClass()) {
				jsonInfo.put("devclass", node.getDeviceClass());
			}
			if (details.optBoolean("inclusion_failed", false)) {
				jsonInfo.put("inclusion_failed", true);
			}
			device.put("info", jsonInfo);
			if (node.hasConfigParams && (node.configParams != null && node.configParams.length() > 0)) {
				device.put("cfgparam", node.configParams);
			}
			JSONArray components = new JSONArray();
			for (Component child : getComponents()) {
				components.put(child.getDetails());
			}
			// The association is copied from details when present; optJSONObject yields null for a
			// value that is not an object, and putting null removes the key.
			if (details.has("assoc")) {
				JSONObject association = details.optJSONObject("assoc");
				device.put("assoc", association);
			}
			device.put("components", components);
		} catch (JSONException e) {
			/* do nothing */
		}
		return device;
	}

	public final void setBatteryLevel(int batteryLevel) {
		// Reports only on a change, and before the new level is stored; the first call after
		// construction reports unless the level is 0.
		if (this.batteryLevel != batteryLevel) {
			JSONObject info = new JSONObject();
			try {
				// Levels of 30 or below go out as "-1", so 25 sends "-1" and 31 sends "31"; the
				// stored level is still the real value.
				if (batteryLevel > 30) {
					info.put("batval", Integer.toString(batteryLevel));
				} else {
					info.put("batval", "-1");
				}
			} catch (JSONException e) {
				Log.e("haf", "failed to build info", e);
			}
			// reportInfo does nothing until the device is registered, yet the level is stored
			// anyway, so a change made before registration is never reported.
			reportInfo(info);
			this.batteryLevel = batteryLevel;
		}
	}

	public final void reportNetworkPowered(int value) {
		JSONObject info = new JSONObject();
		try {
			info.put("network", value);
		} catch (JSONException e) {
			Log.e("haf", "failed to build info", e);
		}
		reportInfo(info);
	}

	public final void reportUnknownDevice() {
		JSONObject details = null;
		try {
			details = new JSONObject();
			details.put("device", node.getDetails());
			new StringBuilder("report unknown device => ").append(details.toString());
		} catch (JSONException e) {
			return ;
		}
		ServiceClient client = ServiceClient.getInstance();
		try {
			client.sendRequest(Command.UNKNOWN_ZWAVE.build(), 
					new UnknownDeviceCallback(this, new Handler(), "report unknown device"), 
					details);
		} catch (UnsupportedEncodingException e) {
		}
	}

	public final void reportAssociation(JSONObject assoc) {
		if (assoc == null) {
			return ;
		}
		// Refreshes the whole registry before sending; a registry must already be set through
		// setRegistry, or getRegistry returns null here.
		getRegistry().refresh();

		JSONObject details = null;
		try {
			details = new JSONObject();
			details.put("device", new JSONObject().put("assoc", assoc));
			new StringBuilder("report assoc => ").append(details.toString());
		} catch (JSONException e) {
			return ;
		}
		ServiceClient client = ServiceClient.getInstance();
		try {
			client.sendRequest(Command.UPDATE_DEVICE.build(getId()), 
					new AssociationCallback(this, new Handler(), "report assoc", assoc), 
					details);
		} catch (UnsupportedEncodingException e) {
		}
	}

	@Override
	public final void updateAssociation(JSONObject assoc) {
		// The node takes the association first; wake-up nodes stop there, and other nodes read it
		// back with a fetch whose result ApplyAssociationRequest ignores.
		node.applyAssociation(assoc, false);
		if (node.isWakeup()) {
			return ; 
		}

		node.fetchAssociation(new ApplyAssociationRequest(this, new Handler(), "apply association"));
	}

}
