package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorlelia.haf.session.Command;
import com.dorlelia.haf.session.ServiceClient;

/**
 * Base device holding an id, its own components, labels and registry. State reports are dropped
 * until registered becomes true.
 */
public class Device {
	final int id;
	/**
	 * Components add themselves here from their constructor. Outside code sees only copies through
	 * getComponents.
	 */
	final LinkedList components;
	private final String tag;
	private String primaryLabel = "";;
	private String secondaryLabel  = "";;
	private DeviceRegistry registry;

	boolean registered = false;

	public Device(int id) {
		this.id = id;
		this.components = new LinkedList();
		this.tag = "haf " + getClass().getSimpleName();
	}

	public final Collection<Component> getComponents() {
		// Returns a snapshot, so callers can iterate while components are being added.
		return new LinkedList(components); 
	}

	public final int getId() {
		return this.id;
	}

	public JSONObject getDetails() {
		return new JSONObject();
	}

	public String getType() {
		return "";
	}

	public final String getPrimaryLabel() {
		return this.primaryLabel;
	}

	public final String getSecondaryLabel() {
		return this.secondaryLabel;
	}

	public final void setLabels(String primaryLabel, String secondaryLabel) {
		this.primaryLabel = primaryLabel;
		this.secondaryLabel = secondaryLabel;
	}

	public final Component getFirstComponent() {
		Iterator it = getComponents().iterator();
		return it.hasNext() ? (Component) it.next() : null;
	}

	protected final void markRegistered() {
		registered = true;
	}

	/**
	 * Sets the registry for this device. 
	 * 
	 * @param registry the device registry.
	 */
	public final void setRegistry(DeviceRegistry registry) {
		this.registry = registry;
	}
	
	/**
	 * Gets the registry for this device.
	 *
	 * @return the device registry.
	 */
	public final DeviceRegistry getRegistry() {
		return this.registry;
	}

	/**
	 * Fetch the details of the device.
	 * 
	 * @param callback the client who waits for the fetch completion.
	 */
	public void fetchDevice(ApiCallback callback) {
		// Base devices have nothing to fetch: they become registered and the callback completes at
		// once.
		registered = true;
		callback.complete();
	}

	/**
	 * Registers device to the server.
	 * 
	 * @param callback the API callback.
	 */
	public final void registerDevice(ApiCallback callback) {
		// Fetch comes first and the device is posted afterwards. DeviceRegistrationRequest posts
		// after both a successful and a failed fetch.
		fetchDevice(new DeviceRegistrationRequest(this, callback.getHandler(), "device registration", 
			new Object[] { callback }));
	}

	/**
	 * Applies the info JSON object.
	 * 
	 * @param info the info.
	 */
	public void applyStatus(JSONObject info) {
		/* do nothing at the base */
	}

	/**
	 * Updates the device info.
	 * 
	 * @param info the info.
	 */
	public void updateInfo(JSONObject info) {
		/* do nothing at the base */
	}

	public void updateConfigParams(JSONArray configParams) {
		/* do nothing at the base */
	}

	public void updateAssociation(JSONObject assocJson) {
		/* do nothing at the base */
	}

	/**
	 * Refreshes the device.
	 */
	public void refresh() {
		/* do nothing at the base */
	}

	/**
	 * Reports device information.
	 * 
	 * @param info the device info json.
	 */
	public final void reportInfo(JSONObject info) {
		// Reports sent before registration are dropped, not queued.
		if (!this.registered) {
			return ;
		}
		JSONObject details = null;
		try {
			details = new JSONObject();
			details.put("device", new JSONObject().put("info", info));
			new StringBuilder("report info => ").append(details.toString());
		} catch (JSONException e) {
			return ;
		}
		ServiceClient client = ServiceClient.getInstance();
		try {
			client.sendRequest(Command.UPDATE_DEVICE.build(id), 
					new ReportInfoCallback(this, new Handler(), "report info", new Object[] { info }), 
					details);
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Gets the JSON representation of device.
	 * 
	 * @return the JSON representation of device. 
	 */
	public JSONObject toJson() {
		return new JSONObject();
	}

}
