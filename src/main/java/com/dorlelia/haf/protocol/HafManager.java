/*
 * Owns the Z-Wave controller and, once started, the cloud client, data store, node manager,
 * DeviceManager, CameraManager, HueManager and NestService. startUp runs a TaskChain whose steps
 * fill these package fields one after another, each step reading what earlier ones set, so the
 * order of addTask calls is a dependency order. Many public methods delegate to one subsystem and
 * return a fallback such as error 101, an empty string, false or an empty list while that
 * subsystem is still null. stop cancels the tracked chains and tears the subsystems down, and
 * status reports are built and saved on the startUp handler's thread.
 */
package com.dorlelia.haf.protocol;

import android.content.Context;
import android.os.Handler;

import com.dorlelia.haf.Constants;
import com.dorlelia.haf.SystemInfo;
import com.dorlelia.haf.command.CommandCallback;
import com.dorlelia.haf.command.ManagerListCallback;
import com.dorlelia.haf.camera.CameraManager;
import com.dorlelia.haf.devices.CoordinatorComponent;
import com.dorlelia.haf.devices.DeviceFilter;
import com.dorlelia.haf.device.ActivationListener;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.device.DeviceManager;
import com.dorlelia.haf.device.Lifecycle;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.hue.HueManager;
import com.dorlelia.haf.net.NetNodeManager;
import com.dorlelia.haf.nest.NestService;
import com.dorlelia.haf.session.CloudClient;
import com.dorlelia.haf.session.NetworkListener;
import com.dorlelia.haf.zwave.ControllerCallback;
import com.dorlelia.haf.zwave.EventSink;
import com.dorlelia.haf.zwave.ZwaveController;
import com.dorlelia.haf.zwave.ZwaveNodeManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class HafManager extends Backend implements ControllerCallback, EventSink, Lifecycle {
	/**
	 * Set by ConnectServerStep when connecting fails with code 108 and read by isModuleFailed.
	 * Only the constructor sets it false.
	 */
	boolean moduleFailed;
	File dataDir;
	NetNodeManager netManager;
	/**
	 * Each TaskChain started here, for startup and resetToDefault, registers with this tracker,
	 * and that is how stop cancels them.
	 */
	private TaskChainTracker startupObserver;
	protected CloudClient network;
	protected ZwaveNodeManager zwaveManager;
	protected ZwaveController zwaveCore;
	/**
	 * Shared flag: ReportDatabaseStep and CameraStatusListener.onConnected set it, while
	 * ConnectServerStep and a successful StatusReportCallback clear it. CameraStatusListener
	 * refreshes devices on channel updates only while it is true.
	 */
	boolean started;
	/**
	 * Null until startUp. sendStatus, fireStopped and SetLocationCommand post to it without a
	 * check.
	 */
	Handler handler;
	protected ModuleManager dataStore;
	ModuleEventListener listener;
	ProgressIndicator progressIndicator;
	protected DeviceManager deviceManager;
	protected HueManager hueManager;
	protected CameraManager cameraManager;
	protected NestService nestManager;
	CoordinatorComponent coordinator;
	private String appVersion;
	/**
	 * Replaced by LoadConfigStep and by SetLocationCommand; getSystemInfo hands out a rebuilt
	 * object rather than this one.
	 */
	SystemInfo systemInfo;
	private Context context;
	/**
	 * Startup time in UTC, null before startUp.
	 */
	private String timestamp;

	public HafManager() {
		this.moduleFailed = false;
		// The controller exists from construction, with this object as its callback; the other
		// subsystems are created later by startup steps.
		this.zwaveCore = new ZwaveController();
		this.zwaveCore.setCallback(this);
		this.appVersion = "undefined";
		this.systemInfo = new SystemInfo(null);
		this.startupObserver = new TaskChainTracker();
	}

	@Override
	public final void probeModule(LinkedList ports, ApiCallback apiCallback) {
        // Starts a ModuleProbeThread with the ports and returns without waiting; the outcome goes
        // to apiCallback.
        new ModuleProbeThread(this, ports, apiCallback).start();
	}

	@Override
	public final void startUp(ApiCallback callback) {
		// The Handler binds to the calling thread's looper, so startUp must run on a looper thread.
		// Later status and listener posts run there.
		this.handler = new Handler();
		// Steps run strictly in this order. DataStoreStep's dataStore feeds ProgressIndicatorStep
		// and ZwaveStep, and NetworkStep's network feeds LoadConfigStep, ZwaveStep, CameraStep and
		// HueStep. A step whose onFailure returns false ends the chain and passes its code to
		// callback.
		new TaskChain("startup", callback, this.startupObserver)
				.addTask(new ModuleStartupStep(this, "module startup"))
				.addTask(new DataStoreStep(this, "build data store"))
				.addTask(new ProgressIndicatorStep(this, "get progress indicator"))
				.addTask(new NetworkStep(this, "start cloud server"))
				.addTask(new LoadConfigStep(this, "load configuration"))
				.addTask(new ZwaveStep(this, "start node manager"))
				.addTask(new CameraStep(this, "start camera manager"))
				.addTask(new HueStep(this, "start hue manager"))
				.addTask(new NetNodeStep(this, "start net node manager"))
				.addTask(new NestStep(this, "start nest manager"))
				.addTask(new IndicationBeforeStep(this, "display indication before starting manager"))
				.addTask(new DeviceStep(this, "start device manager"))
				.addTask(new IndicationAfterStep(this, "display indication after starting manager"))
				.addTask(new LoadDeviceStatesStep(this, "load device states from network"))
				.addTask(new ReportDatabaseStep(this, "report device database"))
				.addTask(new CleanupStep(this, "clean up garbage nodes"))
				.addTask(new ConnectServerStep(this, "connect message server"))
				.start();
		// start() has already run the first step synchronously by this point, and getTimestamp
		// returns null until this line. The format is year, month and day, a literal T, then hour,
		// minute and second, in UTC.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		this.timestamp = simpleDateFormat.format(new Date());
	}

	@Override
	public final void stop() {
		// Cancelling first means the step still running reports failure 106 through ChainCallback
		// instead of starting further steps.
		this.startupObserver.cancelAll();
		this.zwaveCore.stop();
		// handler is null if startUp was never called.
		if (this.handler != null) {
			// Removes every pending post on the handler, so none of them runs after the subsystems
			// are nulled below.
			this.handler.removeCallbacksAndMessages(null);
		}
		// Each subsystem is nulled after stopping, so the guarded delegating methods fall back to
		// their defaults afterwards.
		if (this.network != null) {
			this.network.stop();
			this.network = null;
		}
		if (this.zwaveManager != null) {
			this.zwaveManager.stop();
			this.zwaveManager = null;
		}
		if (this.cameraManager != null) {
			this.cameraManager.stop();
			this.cameraManager = null;
		}
		if (this.nestManager != null) {
			this.nestManager.disconnect();
			this.nestManager = null;
		}
		if (this.hueManager != null) {
			this.hueManager.stop();
			this.hueManager = null;
		}
	}

	@Override
	public final ModuleInfo getModuleInfo() {
		// Null before DataStoreStep has run.
		return this.dataStore;
	}

	@Override
	public final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	@Override
	public final String getAppVersion() {
		return this.appVersion;
	}

	@Override
	public final void setDataDir(File file) {
		this.dataDir = file;
	}

	@Override
	public final String getTimestamp() {
		return this.timestamp;
	}

	@Override
	public final void sendStatus() {
		// Needs the handler from startUp. The report is built and saved on the handler's thread.
		this.handler.post(new StatusRunnable(this));
	}

	@Override
	public final void fireStopped() {
		this.handler.post(new StoppedRunnable(this));
	}

	/**
	 * Lifecycle: the registry, the node manager and the Nest service call this after a change of
	 * the devices or the network, so the configuration is saved again.
	 */
	@Override
	public final void start() {
		sendStatus();
	}

	/**
	 * Until DeviceStep hands the event sink to the coordinator device, a capability change has no
	 * one to report to.
	 */
	@Override
	public final void onCapabilityChanged(boolean isController) {
	}

	@Override
	public final void setListener(ModuleEventListener managerListener) {
		this.listener = managerListener;
	}

	@Override
	public final void resetPassword(CommandCallback callback) {
		// 101 is reported when the cloud client doesn't exist, that is before NetworkStep or after
		// stop. getManagers and destroyManager below follow the same rule.
		if (this.network != null) {
			this.network.resetPassword(callback);
		} else {
			callback.onError(101);
		}
	}

	@Override
	public final void getManagers(ManagerListCallback callback) {
		if (this.network != null) {
			this.network.getManagers(callback);
		} else {
			callback.onError(101);
		}
	}

	@Override
	public final void destroyManager(String sessionId, ApiCallback apiCallback) {
		if (this.network != null) {
			this.network.destroyManager(sessionId, apiCallback);
		} else {
			apiCallback.onError(101);
		}
	}

	@Override
	public final void addListener(NetworkListener networkListener) {
		// Without a cloud client the listener is dropped, not kept for later.
		if (this.network != null) {
			this.network.addListener(networkListener);
		}
	}

	@Override
	public final String getName() {
		String result;
		if (this.dataStore != null) {
			result = this.dataStore.getName();
		} else {
			result = "";
		}
		return result;
	}

	@Override
	public final String getVersion() {
		String result;
		if (this.dataStore != null) {
			// Once the data store exists the version is the fixed 1.0, not read from the store;
			// before that it is empty, like getName and getModel.
			result = "1.0";
		} else {
			result = "";
		}
		return result;
	}

	@Override
	public final String getModel() {
		String result;
		if (this.dataStore != null) {
			result = this.dataStore.getModel();
		} else {
			result = "";
		}
		return result;
	}

	@Override
	public final SystemInfo getSystemInfo() {
		// Builds a new SystemInfo from the stored one's JSON instead of returning the field
		// itself.
		return new SystemInfo(this.systemInfo.toJson());
	}

	@Override
	public final boolean hasPassword() {
		boolean result;
		if (this.network != null) {
			result = this.network.hasPassword();
		} else {
			result = false;
		}
		return result;
	}

	public final boolean isPrimaryController() {
		boolean result;
		if (this.zwaveManager != null) {
			result = this.zwaveManager.isPrimaryController();
		} else {
			result = false;
		}
		return result;
	}

	public final boolean allNodesReady() {
		boolean result;
		if (this.zwaveManager != null) {
			result = this.zwaveManager.allNodesReady();
		} else {
			result = false;
		}
		return result;
	}

	public final boolean startConfigWait(ApiCallback add, ApiCallback start) {
		boolean result;
		if (this.zwaveManager != null) {
			this.zwaveManager.startConfigWait(add, start);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public final void stopConfigWait() {
		if (this.zwaveManager != null) {
			this.zwaveManager.stopConfigWait();
		}
	}

	public final int getRole() {
		int role;
		if (this.zwaveManager != null) {
			role = this.zwaveManager.getRole();
		} else {
			// Before ZwaveStep, or after stop, the role falls back to Constants.DEFAULT_ROLE.
			role = Constants.DEFAULT_ROLE;
		}
		return role;
	}

	@Override
	public final boolean isModuleFailed() {
		return this.moduleFailed;
	}

	public final void updateNode(Device device, ApiCallback add, ApiCallback done) {
		// Only Z-Wave devices can be replaced, by their node id; any other device gets error 109
		// on done. zwaveManager isn't null-checked here, nor in cancelActiveRequest or the
		// activation listener methods.
		if (device instanceof ZwaveDevice) {
			ZwaveDevice zwaveDevice = (ZwaveDevice) device;
			this.zwaveManager.replaceFailedNode(zwaveDevice.getNode().getNodeId(), add, done);
		} else {
			done.onError(109);
		}
	}

	public final void cancelActiveRequest() {
		this.zwaveManager.cancelActiveRequest();
	}

	public final void removeDevice(Device device) {
		// Non-Z-Wave devices are ignored. A Z-Wave removal also posts a status save.
		if (device instanceof ZwaveDevice) {
			this.zwaveManager.onDeviceRemoved(device);
			sendStatus();
		}
	}

	public final ArrayList getDevices() {
		ArrayList result;
		if (this.deviceManager != null) {
			result = this.deviceManager.getDevices();
		} else {
			result = new ArrayList();
		}
		return result;
	}

	public final ArrayList getDevicesByType(DeviceFilter filter) {
		ArrayList result;
		if (this.deviceManager != null) {
			result = this.deviceManager.getDevicesByType(filter);
		} else {
			result = new ArrayList();
		}
		return result;
	}

	public final Device getDevice(int id) {
		Device result;
		if (this.deviceManager != null) {
			result = this.deviceManager.findDevice(id);
		} else {
			result = null;
		}
		return result;
	}

	public final void addActivationListener(ActivationListener activationListener) {
		this.zwaveManager.addListener(activationListener);
	}

	public final void removeActivationListener(ActivationListener activationListener) {
		this.zwaveManager.removeListener(activationListener);
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	public final Context getContext() {
		return this.context;
	}

	public final void fetchDevices(ApiCallback allValuesCallback) {
		// Not guarded, so deviceManager must already exist. updateNetwork and stopCurrentMode
		// likewise need coordinator to be set.
		this.deviceManager.fetchDevices(allValuesCallback);
	}

	public final void updateNetwork(ApiCallback callback) {
		this.coordinator.updateNetwork(callback);
	}

	public final void resetToDefault(ApiCallback callback) {
		// Registered on the same tracker as startup, so stop cancels it. ResetCloudStep reports
		// 101 without a cloud client, and the three Z-Wave steps need zwaveManager.
		new TaskChain("resetToDefault", callback, this.startupObserver)
				.addTask(new ResetCloudStep(this, "reset cloud"))
				.addTask(new SetNodeInfoStep(this, "set node info"))
				.addTask(new SetDefaultZwaveStep(this, "set default zwave module"))
				.addTask(new DefaultZwaveStep(this, "set default SUC/SIS to 500 series chip"))
				.start();
	}

	public final void stopCurrentMode() {
		this.coordinator.stopCurrentMode();
	}

	public final void joinNetwork(ApiCallback apiCallback) {
		if (this.zwaveManager != null) {
			// Without a node manager the request is dropped and apiCallback is never called.
			this.zwaveManager.joinNetwork(apiCallback);
		}
	}

	public final void cancelPendingRequest() {
		if (this.zwaveManager != null) {
			this.zwaveManager.cancelPendingRequest();
		}
	}

	final JSONObject buildReport() {
		// Needs zwaveManager, nestManager and deviceManager. A JSONException on the first put also
		// skips the Nest config, and the report is still returned.
		JSONObject json = this.zwaveManager.toJson();
		try {
			json.put("system", this.systemInfo.toJson());
			json.put("nest", this.nestManager.getConfig());
		} catch (JSONException ignore) { }
		return this.deviceManager.toJson(json);
	}
}
