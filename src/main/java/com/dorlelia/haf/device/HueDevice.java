/*
 * Represents a device reached through a Hue bridge. Name, description and inclusion time are kept
 * locally, while details, connection state, model and version come from the bridge. Subclasses
 * only decide whether the device is the bridge itself, which picks the model name and the
 * is_bridge flag. applyStatus reads the inclusion time, fetchDevice submits a fetch through the
 * bridge, and toJson builds the full JSON form with each component's details.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.hue.BridgeInfo;
import com.dorlelia.haf.hue.HueBridge;
import com.dorlelia.haf.protocol.ApiCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HueDevice extends Device
{

    private String name;
    private String description;
    private HueBridge bridge;
    /**
     * Stays null until applyStatus parses a valid included_at value; an unparsable value resets it
     * to null.
     */
    private Date includedAt;
    
    public HueDevice(int id, HueBridge bridge) {
        super(id);
        this.bridge = bridge;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public HueBridge getBridge() {
        return this.bridge;
    }
    @Override
    public JSONObject getDetails() {
        return this.bridge.getDetails();
    }

    @Override
    public String getType() {
        return "hue";
    }

    public abstract boolean isBridge();
    
    @Override
    public void fetchDevice(ApiCallback callback) {
        // The caller's callback becomes the only argument and its handler is reused.
        // FetchDeviceCallback then marks this device registered and completes or fails that
        // callback.
        this.bridge.submit(new FetchDeviceCallback(this, callback.getHandler(), "fetch device", new Object[] { callback }));
    }

    public boolean isConnected() {
        return this.bridge.isConnected();
    }
    
    public String getModelName() {
        return isBridge()
            ? "Philips hue Personal Wireless Lighting"
            : "Extended color light";
    }

    public Date getIncludedAt() {
        return this.includedAt;
    }

    @Override
    public void applyStatus(JSONObject info) {
        String dateString = info.optString("included_at");
        // An absent or empty included_at leaves the previous value unchanged.
        if (!dateString.isEmpty()) {
            // The pattern expects eight date digits, a literal T and six time digits, read as UTC.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                this.includedAt = format.parse(dateString);
            }
            catch (Exception ex) {
                this.includedAt = null;
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", String.valueOf(getId()));
            json.put("type", "hue");
            if (this.name != null) {
                json.put("name", this.name);
            }
            if (this.description != null) {
                json.put("description", this.description);
            }
            JSONObject info = new JSONObject();
            BridgeInfo bi = this.bridge.getInfo();
            // network is 0 when the bridge reports connected and 1 otherwise.
            info.put("is_bridge", isBridge())
                .put("bridge_id", bi.getBridgeId())
                .put("model", this.bridge.getModel())
                .put("version", this.bridge.getVersion())
                .put("ip", bi.getIp())
                .put("api_version", bi.getApiVersion())
                .put("network", isConnected() ? 0 : 1);
            new StringBuilder("device[").append(getId()).append("] hue device info = ").append(info);
            json.put("info", info);
            JSONArray jcomponents = new JSONArray();
            Iterator<Component> itr = getComponents().iterator();
            while (itr.hasNext()) {
                JSONObject jcomponent = itr.next().getDetails();
                jcomponents.put(jcomponent);
            }
            json.put("components", jcomponents);
        }
        catch (JSONException e) {}
        return json;
    }
}
