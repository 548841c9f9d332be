package com.dorlelia.haf.device;

import android.os.Handler;

import com.dorlelia.haf.session.Command;
import com.dorlelia.haf.session.ServiceClient;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * The base class of all component of a device.
 *
 */
public abstract class Component {
	/**
	 * The owning device, fixed at construction.
	 */
	final Device device;
	private String label;
	private final int componentId;
	private final int componentType;

	/**
	 * Create a component under a device.
	 * 
	 * @param device the device which contains the component.
	 * @param componentId the id of the component.
	 * @param componentType the type of the component. 
	 */
	public Component(Device device, int componentId, int componentType) {
		this.device = device;
		this.label = "";
		this.componentId = componentId;
		this.componentType = componentType;		
		// The component registers itself with the device, so creating it is enough to include it
		// in the device's JSON output.
		this.device.components.add(this);
	}

	/**
	 * Gets the id of the component.
	 * 
	 * @return the id of the component. 
	 */
	public final int getComponentId() {
		return this.componentId;
	}

	/**
	 * Gets the type of the component.
	 * 
	 * @return the type of the component. 
	 */
	public final int getComponentType() {
		return componentType;
	}

	/**
	 * Gets the kind of the component.
	 *
	 * @return the kind of the component.
	 */
	public abstract String getKind();

	/**
	 * Gets the JSON representation of component.
	 * 
	 * @return the JSON representation of component. 
	 */
	public JSONObject getDetails() {
		return new JSONObject();
	}

	/**
	 * Applies a set of JSON states from HAF server.
	 * 
	 * @param states the JSON states.
	 */
	public void applyState(JSONObject states) {
	}

	/**
	 * Applies a set of JSON configuration data from HAF server.
	 * 
	 * @param config the JSON configuration object.
	 */
	public void applyConfig(JSONObject config) {
	}

	/**
	 * Applies a set of JSON details from HAF server.
	 * 
	 * @param details the JSON details object.
	 */
	public void applyDetails(JSONObject details) {
	}

	/**
	 * Reports component states to HAF server.
	 * 
	 * @param states the JSON states.
	 */
	public final void reportStates(JSONObject states) {
		// State reports for an unregistered device are dropped, not queued.
		if (!device.registered) {
			return ;
		}
		JSONObject component = null;
		try {
			component = new JSONObject();
			component.put("component", new JSONObject().put("states", states));
			new StringBuilder("report states => ").append(component.toString());
		} catch (JSONException e) {
			return ;
		}
		ServiceClient client = ServiceClient.getInstance();
		try {
			// Sent as an update wrapped as {"component":{"states":...}} and addressed by device id
			// and component id.
			client.sendRequest(Command.UPDATE_COMPONENT.build(device.id, componentId), 
					new ReportStatesCallback(this, new Handler(), "report states"), 
					component);
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Reports kWh usage to HAF server.
	 * 
	 * @param kWh the kWh usage.
	 */
	public final void reportKwh(double kWh) {
		// Also dropped while the device is unregistered.
		if (!device.registered) {
			return ;
		}
		JSONObject component = null;
		try {
			component = new JSONObject();
			// Reuses the states envelope, e.g. 1.5 becomes {"component":{"states":{"kWh":1.5}}},
			// but is posted as a separate report, not as an update.
			component.put("component", new JSONObject().put("states", new JSONObject().put("kWh", kWh)));
			new StringBuilder("report kWh => ").append(component.toString());
		} catch (JSONException e) {
			return ;
		}
		ServiceClient client = ServiceClient.getInstance();
		try {
			client.sendRequest(Command.REPORT_KWH.build(device.id, componentId), 
					new ReportKwhCallback(this, new Handler(), "report kWh"), 
					component);
		} catch (UnsupportedEncodingException e) {
		}
	}

}
