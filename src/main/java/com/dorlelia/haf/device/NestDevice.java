/*
 * Device that wraps a Nest device object and serializes it for the server. Registration fetches
 * through the Nest object's runTask with a NestFetchRequest, which marks the device registered
 * whatever the outcome. applyStatus reads the inclusion time from the server's status. toJson
 * builds the registration object from the optional name and description, the Nest ids, version,
 * online flag and component details.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.protocol.ApiCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NestDevice extends Device {
	private com.dorlelia.haf.nest.NestDevice nest;
	private String name;
	private String description;
	private Date includedAt;

	public NestDevice(int id, com.dorlelia.haf.nest.NestDevice device) {
		super(id);
		nest = device;
	}

	public final com.dorlelia.haf.nest.NestDevice getNest() {
		return nest;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	@Override
	public final JSONObject getDetails() {
		return nest.toJson();
	}

	public final String getType() {
		return "nest";
	}

	public final boolean isOnline() {
		return nest.isOnline();
	}

	public final Date getIncludedAt() {
		return includedAt;
	}

	@Override
	public final void applyStatus(JSONObject info) {
		// optString gives an empty string when the key is absent, so a missing timestamp leaves
		// includedAt unchanged.
		String dateString = info.optString("included_at");
		if (!dateString.isEmpty()) {
			// Expects the compact form of year, month and day, a literal T, then hours, minutes
			// and seconds, read as UTC; a parse error sets includedAt to null.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				includedAt = format.parse(dateString);
			} catch (Exception ex) {
				includedAt = null;
			}
		}
	}

	@Override
	public final void fetchDevice(ApiCallback callback) {
		// The caller's callback rides as the payload of a NestFetchRequest, which forwards the
		// result after marking the device registered.
		nest.runTask(new NestFetchRequest(this, callback.getHandler(), "fetch device", new Object[] { callback }));
	}

	@Override
	public final JSONObject toJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", String.valueOf(getId()));
			jsonObj.put("type", "nest");
			if (name != null) {
				jsonObj.put("name", name); 
			}
			if (description != null) {
				jsonObj.put("description", description);
			}
			JSONObject info = new JSONObject();
			info.put("nest_device_id", nest.getDeviceId())
				.put("structure_id", nest.getStructureId())
				.put("version", nest.getVersion())
				.put("is_online", nest.isOnline());
			jsonObj.put("info", info);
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

	private final String typeName = "nest";
}
