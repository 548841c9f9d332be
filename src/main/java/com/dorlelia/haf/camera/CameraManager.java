/*
 * Plugs into DeviceManager as the handler for "ipcam" entries: each loaded entry becomes an
 * IpCamDevice added to the registry, and a removal is passed back to the registry. setRegistry
 * must run before any device is loaded or removed, since both calls use registry.
 */
package com.dorlelia.haf.camera;

import com.dorlelia.haf.command.ManagerListCallback;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.device.DeviceHandler;
import com.dorlelia.haf.device.DeviceManager;
import com.dorlelia.haf.device.IpCamDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.HafManager;
import com.dorlelia.haf.protocol.ModuleInfo;
import com.dorlelia.haf.session.handler.EventDispatcher;

import java.io.File;

import org.json.JSONObject;

/**
 * Handler for stored devices of type "ipcam". It keeps the remote managers that the startup fetches
 * for it in its listener; cameras take no commands and hold no connection, so the dispatcher, module info,
 * HafManager and data directory it is given are not used.
 */
public final class CameraManager implements DeviceHandler {
	/**
	 * Built without a handler or arguments; it only stores the manager list it is given.
	 */
	private final ManagerListCallback listener = new ManagerListCallback(null, "camera managers", null);
	private DeviceManager registry;

	public CameraManager(EventDispatcher dispatcher, ModuleInfo moduleInfo) {
	}

	public final void setManager(HafManager manager) {
	}

	public final void setDataDir(File dir) {
	}

	public final void setRegistry(DeviceManager deviceRegistry) {
		registry = deviceRegistry;
	}

	public final ManagerListCallback getListener() {
		return listener;
	}

	public final void start(ApiCallback callback) {
		// Completes at once, since there is nothing to start.
		callback.complete();
	}

	public final void stop() {
	}

	@Override
	public final boolean handlesType(String type) {
		return "ipcam".equals(type);
	}

	@Override
	public final void onDeviceLoaded(JSONObject json) {
		// optInt gives 0 when the entry has no numeric id, and the whole entry becomes the
		// camera's details.
		registry.addDevice(new IpCamDevice(json.optInt("id"), new Camera(json)));
	}

	@Override
	public final void onDeviceRemoved(Device device) {
		registry.removeDevice(device);
	}
}
