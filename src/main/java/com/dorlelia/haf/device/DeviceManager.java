/*
 * Loads stored devices by handing each JSON entry to the first registered DeviceHandler that
 * claims its type, and keeps devices and components indexed in two TreeMaps. It writes them back
 * out together with their id counters. Against the remote service it fetches the device list and
 * copies its state onto local devices, uploads all devices in one request, and deletes single
 * devices. A refresh fetches each device in id order before uploading. Handlers must be added
 * before load, and setListener must be called before refresh.
 */
package com.dorlelia.haf.device;

import android.os.Handler;
import android.util.Log;

import com.dorlelia.haf.devices.DeviceFilter;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.Command;
import com.dorlelia.haf.session.ServiceClient;
import com.dorlelia.haf.session.handler.EventDispatcher;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registry of devices and their components, each keyed by integer id in a sorted map, so iteration
 * and higherEntry follow ascending id order.
 */
public final class DeviceManager implements DeviceRegistry {
	/**
	 * load tries the handlers in insertion order; addHandler only appends.
	 */
	final LinkedList handlers = new LinkedList();
	private boolean loaded = false;
	private int nextDeviceId;
	private int nextComponentId;
	/**
	 * Maps device id to Device, and component id to Component across all devices; addDevice fills
	 * both maps and removeDevice empties both.
	 */
	protected final TreeMap devices = new TreeMap();
	protected final TreeMap components = new TreeMap();
	/**
	 * Only refresh uses this listener, by calling its start.
	 */
	Lifecycle listener;
	
	/**
	 * Registers the six command handlers first, then restores the id counters and hands each
	 * stored device to a handler. Array entries that are not objects are skipped, and devices
	 * whose type no handler claims are dropped.
	 */
	public final void load(final JSONObject json, final EventDispatcher dispatcher) {
		// The six handlers are registered on every call, before the configuration is read.
		dispatcher.addCommandHandler(new UpdateComponentCommand(this));
		dispatcher.addCommandHandler(new DestroyDeviceCommand(this));
		dispatcher.addCommandHandler(new RefreshDeviceCommand(this));
		dispatcher.addCommandHandler(new SetCfgParamCommand(this));
		dispatcher.addCommandHandler(new RefreshStatesCommand(this));
		dispatcher.addCommandHandler(new UpdateAssocCommand(this));
		// Both counters default to 2 when absent, so the first id handed out is 2.
		this.nextDeviceId = json.optInt("deviceIdNext", 2);
		this.nextComponentId = json.optInt("componentIdNext", 2);
		final JSONArray jdevices = json.optJSONArray("devices");
		if (jdevices != null) {
			for (int i = 0; i < jdevices.length(); i++) {
				try {
					final JSONObject jdevice = jdevices.getJSONObject(i);
					// optString gives empty text when the type is missing, so such an entry
					// reaches only a handler that accepts empty text.
					final String type = jdevice.optString("type");
					// Handler order matters: only the first handler whose handlesType matches
					// receives the device.
					final Iterator it = this.handlers.iterator();
					while (it.hasNext()) {
						final DeviceHandler handler = (DeviceHandler)it.next();
						if (handler.handlesType(type)) {
							handler.onDeviceLoaded(jdevice);
							break;
						}
					}
				}
				catch (JSONException ex) {}
			}
			// Set only when a "devices" array was present, so a config without one leaves the
			// registry unloaded.
			this.loaded = true;
		}
	}
	
	public final boolean isLoaded() {
		return this.loaded;
	}
	
	public final void setListener(final Lifecycle listener) {
		this.listener = listener;
	}
	
	/**
	 * Writes the id counters and the device list into the given object and returns it. Devices
	 * whose details are null are left out. On a JSON error the object may be only partly filled.
	 */
	public final JSONObject toJson(final JSONObject json) {
		try {
			// The counters are written first, so a later JSON error still leaves them in the
			// object.
			json.put("deviceIdNext", this.nextDeviceId);
			json.put("componentIdNext", this.nextComponentId);
			final JSONArray jdevices = new JSONArray();
			// Iterates in ascending id order, so the saved list is sorted by id.
			final Iterator<Device> itr = this.devices.values().iterator();
			while (itr.hasNext()) {
				// The saved configuration stores getDetails, whereas uploadDevices sends toJson.
				final JSONObject jdevice = itr.next().getDetails();
				if (jdevice != null) {
					jdevices.put(jdevice);
				}
			}
			json.put("devices", jdevices);
		}
		catch (JSONException ex) {
			Log.e("haf", "invalid device configuration", ex);
		}
		return json;
	}
	
	public final void addHandler(final DeviceHandler handler) {
		this.handlers.add(handler);
	}
	
	/**
	 * Post-increment: returns the current value and then advances it, e.g. a counter at 2 yields 2
	 * and leaves 3.
	 */
	public final int nextDeviceId() {
		return this.nextDeviceId++;
	}
	
	public final int nextComponentId() {
		// The same post-increment as nextDeviceId, applied to the component counter.
		return this.nextComponentId++;
	}
	
	/**
	 * Indexes every component of the device by component id, replacing any entry with the same id,
	 * then attaches the device to this registry.
	 */
	public final void addDevice(final Device device) {
		// A device with the same id replaces the old entry.
		this.devices.put(device.getId(), device);
		final Iterator<Component> itr = device.getComponents().iterator();
		while (itr.hasNext()) {
			final Component c = itr.next();
			this.components.put(c.getComponentId(), c);
		}
		// The registry is set last, after the device and its components are indexed.
		device.setRegistry(this);
	}
	
	/**
	 * Does nothing for a device not registered under its id. Otherwise it drops the device's
	 * components from the index, asks the service to destroy it, and detaches it from the
	 * registry.
	 */
	public final void removeDevice(final Device device) {
		if (!this.devices.containsKey(device.getId())) {
			return;
		}
		// Both maps are updated before the request is sent, without waiting for its reply.
		this.devices.remove(device.getId());
		final Iterator<Component> itr = device.getComponents().iterator();
		while (itr.hasNext()) {
			final Component c = itr.next();
			// Only ids that are still indexed are removed; an id that is already gone is passed
			// over.
			if (this.components.containsKey(c.getComponentId())) {
				this.components.remove(c.getComponentId());
			}
		}
		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one.
		ServiceClient.getInstance().sendRequest(Command.DESTROY_DEVICE.build(new Object[] { device.getId() }), new RemoveDeviceCallback(this, new Handler(), "remove device"));
		device.setRegistry(null);
	}
	
	public final void fetchDevices(final ApiCallback callback) {
		// The caller's callback travels in the args array, and the new callback is bound to the
		// caller's handler.
		ServiceClient.getInstance().sendRequest(Command.GET_DEVICES.build(), new FetchAllDevicesCallback(this, callback.getHandler(), "fetch all devices", new Object[] { callback }));
	}
	
	/**
	 * Copies labels, config params, status and component states from a device list response onto
	 * devices already registered. Unknown device or component ids are ignored, as are components
	 * without "states" or with an empty id.
	 */
	protected final void applyDevices(final JSONObject json) {
		final JSONArray jdevices = json.optJSONArray("devices");
		if (jdevices == null) {
			return;
		}
		for (int i = 0; i < jdevices.length(); ++i) {
			final JSONObject jdevice = jdevices.optJSONObject(i);
			if (jdevice != null) {
				// The response id is text and is parsed to match the integer keys, so "7" finds
				// device 7.
				final Device device = (Device)this.devices.get(Integer.valueOf(jdevice.optString("id")));
				if (device != null) {
					final String name = jdevice.optString("name");
					final String description = jdevice.optString("description");
					// Labels are always set; a missing name or description becomes empty text.
					device.setLabels(name, description);
					final JSONArray jcfgparams = jdevice.optJSONArray("cfgparam");
					// Config params and status are applied only when present; a missing key leaves
					// that part of the device unchanged.
					if (jcfgparams != null) {
						device.updateConfigParams(jcfgparams);
					}
					final JSONObject info = jdevice.optJSONObject("info");
					if (info != null) {
						device.applyStatus(info);
					}
					final JSONArray jcomponents = jdevice.optJSONArray("components");
					if (jcomponents == null) {
						// continue moves on to the next device.
						continue;
					}
					for (int j = 0; j < jcomponents.length(); ++j) {
						final JSONObject jcomponent = jcomponents.optJSONObject(j);
						if (jcomponent != null) {
							final JSONObject jstates = jcomponent.optJSONObject("states");
							if (jstates == null) {
								continue;
							}
							final String id = jcomponent.optString("id");
							if (id.isEmpty()) {
								continue;
							}
							Integer componentId = Integer.valueOf(id);
							// The lookup uses the registry-wide component index, not the device's
							// own component list.
							final Component c = (Component)this.components.get(componentId);
							if (c == null) {
								continue;
							}
							// Only the states object goes to the component, not the whole entry.
							c.applyDetails(jstates);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sends every device's toJson as one "devices" array in a single update request. The caller's
	 * callback is passed on to UpdateAllDevicesCallback.
	 */
	void uploadDevices(final ApiCallback callback) {
		final JSONObject command = new JSONObject();
		final JSONArray jdevices = new JSONArray();
		final Iterator<Device> itr = this.devices.values().iterator();
		while (itr.hasNext()) {
			jdevices.put(itr.next().toJson());
		}
		try {
			// On a JSON error the request is still sent, without a devices field.
			command.put("devices", jdevices);
		}
		catch (JSONException ex) {}
		final ServiceClient client = ServiceClient.getInstance();
		final UpdateAllDevicesCallback request = new UpdateAllDevicesCallback(this, callback.getHandler(), "update all devices", new Object[] { callback });
		try {
			// The three-argument sendRequest also passes the command object holding the device
			// array.
			client.sendRequest(Command.UPDATE_DEVICES.build(), request, command);
		}
		catch (UnsupportedEncodingException ex) {}
	}
	
	void fetchDevice(final ApiCallback callback, final Device device) {
		// Both the original callback and the device go into FetchDeviceTask's args; per
		// refreshDevices, that task carries the walk on to the following devices.
		device.fetchDevice(new FetchDeviceTask(this, callback.getHandler(), "fetch device", new Object[] { callback, device }));
	}
	
	/**
	 * With auth, or with no devices, uploads right away. Otherwise fetches each device in ascending
	 * id order from the lowest, and FetchDeviceTask uploads after the last one.
	 */
	public final void refreshDevices(final boolean auth, final ApiCallback callback) {
		if (auth || this.devices.isEmpty()) {
			this.uploadDevices(callback);
		}
		else {
			// firstEntry holds the lowest id, so ids 2, 5 and 9 start with 2.
			this.fetchDevice(callback, (Device)this.devices.firstEntry().getValue());
		}
	}
	
	@Override
	public final Device getDevice(final int id) {
		// A direct TreeMap lookup that returns null when no device has the id.
		return (Device)this.devices.get(id);
	}
	
	@Override
	public final void refresh() {
		// Requires setListener to have been called first.
		this.listener.start();
	}
	
	public final ArrayList getDevices() {
		// Returns a new list, so later additions or removals in the registry do not change it.
		final ArrayList list = new ArrayList();
		final Iterator<Device> itr = this.devices.values().iterator();
		while (itr.hasNext()) {
			list.add(itr.next());
		}
		return list;
	}
	
	/**
	 * Matches by comparing the device's type string with the filter's toString.
	 */
	public final ArrayList getDevicesByType(final DeviceFilter type) {
		final ArrayList list = new ArrayList();
		final Iterator<Device> itr = this.devices.values().iterator();
		while (itr.hasNext()) {
			final Device device = itr.next();
			// The match is exact and case-sensitive.
			if (device.getType().equals(type.toString())) {
				list.add(device);
			}
		}
		return list;
	}
	
	/**
	 * Linear scan over all devices; returns null when no device has this id.
	 */
	public final Device findDevice(final int deviceId) {
		Device device = null;
		final Iterator<Device> itr = this.devices.values().iterator();
		while (itr.hasNext()) {
			final Device d = itr.next();
			if (d.getId() == deviceId) {
				device = d;
				break;
			}
		}
		return device;
	}
}
