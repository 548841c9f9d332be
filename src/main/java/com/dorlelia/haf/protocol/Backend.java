/*
 * The abstract backend that the service drives; BackendFactory returns HafManager as its
 * implementation. Long operations report through ApiCallback or the command callbacks rather than
 * returning values. The getters read state the backend has already gathered.
 */
package com.dorlelia.haf.protocol;

import com.dorlelia.haf.SystemInfo;
import com.dorlelia.haf.command.CommandCallback;
import com.dorlelia.haf.command.ManagerListCallback;
import com.dorlelia.haf.session.NetworkListener;

import java.io.File;
import java.util.LinkedList;

/**
 * The backend as the service and the cloud session see it: the module probe and startup, the
 * module identity and the cloud requests.
 */
public abstract class Backend {
	/** Probes the given serial ports for the module; the result comes back through apiCallback. */
	public abstract void probeModule(LinkedList ports, ApiCallback apiCallback);

	public abstract void startUp(ApiCallback callback);

	public abstract void stop();

	/** The module identity and credentials; null until the module is read at startup. */
	public abstract ModuleInfo getModuleInfo();

	public abstract void setAppVersion(String appVersion);

	public abstract String getAppVersion();

	public abstract void setDataDir(File file);

	public abstract String getTimestamp();

	public abstract void sendStatus();

	/**
	 * ModuleEventListener ties its onStopped to this call.
	 */
	public abstract void fireStopped();

	/**
	 * HafManager keeps this listener for SystemInfoRunnable and UpgradeCheckRunnable, which skip
	 * it when it is null.
	 */
	public abstract void setListener(ModuleEventListener managerListener);

	public abstract void resetPassword(CommandCallback callback);

	public abstract void getManagers(ManagerListCallback callback);

	public abstract void destroyManager(String sessionId, ApiCallback apiCallback);

	public abstract void addListener(NetworkListener networkListener);

	public abstract String getName();

	public abstract String getVersion();

	public abstract String getModel();

	public abstract SystemInfo getSystemInfo();

	public abstract boolean hasPassword();

	public abstract boolean isModuleFailed();
}
