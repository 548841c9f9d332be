/*
 * Base for every node driver. Each incoming frame goes through S0 decryption, then CRC16
 * unwrapping, then the registered command classes in order. The node also holds the device,
 * battery, association and config state that drivers fill in. A driver's constructor adds its
 * classes and options, attach binds the device, applyConfig loads the stored info, and init starts
 * two scheduler timers. The expiry timer marks the node failed after sleepTimeout ms of silence,
 * and every frame rearms it; the poll timer calls refresh every pollInterval ms. setNetworkKey
 * creates the S0 handler and gives the key to every class that was not added plain.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.AesKey;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.ZwaveResponse;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.command2.Crc16;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.command2.HandleResult;
import com.dorlelia.haf.zwave.command2.SecurityCommandHandler;
import com.dorlelia.haf.zwave.commandclass.AssociationCommandClass;
import com.dorlelia.haf.zwave.transport.Transport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Z-Wave node as the gateway drives it: its command classes (every frame the node sends is
 * decrypted, unwrapped and offered to them in turn), its device, its S0 handler and key, battery
 * and wake-up, the timers that poll it and mark it failed when it stays silent, its stored info,
 * config parameters and pending association. Drivers override the hooks (getComponentCount,
 * attach, getModelName, setup, fetch, refresh, setNetworkKey, getConfigParameters, setParameter).
 */
public class ZwaveNode implements NodeInfo {
	protected final byte nodeId;
	protected final NetworkController controller;
	protected final Transport transport;
	protected final Scheduler scheduler;
	/**
	 * Made with no Looper argument, so it binds to the thread that constructs the node, and that
	 * thread must have a Looper.
	 */
	private final Handler handler = new Handler();
	private final LinkedList handlers = new LinkedList();
	/**
	 * Holds the classes added between beginUnsecured and endUnsecured; setNetworkKey skips them
	 * when it hands out the key.
	 */
	private final LinkedList plainClasses = new LinkedList();
	private SecurityCommandHandler security;
	private AssociationCommandClass association;
	private AesKey networkKey;
	private ZwaveDevice device;
	private final Battery battery = new Battery();
	protected JSONObject info = new JSONObject();
	/**
	 * Built once by applyConfig from getConfigParameters; updateInfo writes new values into its
	 * entries.
	 */
	public JSONArray configParams;
	public boolean hasConfigParams;
	protected boolean alwaysListening;
	/**
	 * Only reported through usesCrc16; dispatch unwraps incoming CRC16 frames whether or not it is
	 * set.
	 */
	private boolean crc16;
	private boolean unsecured;
	private boolean secureOption;
	private boolean hasBattery;
	private boolean wakeUp;
	private boolean networkPowered;
	private boolean failed;
	/**
	 * In milliseconds; zero or less means the expiry timer is never armed, so the node is never
	 * marked failed.
	 */
	private int sleepTimeout;
	/**
	 * In milliseconds; zero or less disables polling. A new value takes effect only at the next
	 * markRefreshed, through init or resume.
	 */
	private int pollInterval;
	/**
	 * Set by applyAssociation, then taken and cleared by handlePendingAssociation.
	 */
	private JSONObject pendingAssociation;

	/**
	 * Fires only if no frame rearms it within sleepTimeout; it only sets the flag and sends
	 * nothing.
	 */
	private final Runnable expiry = new Runnable() {
		@Override
		public void run() {
			failed = true;
		}
	};

	/**
	 * Because it reschedules itself through markRefreshed, polling repeats every pollInterval
	 * until suspend or stop cancels it.
	 */
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			refresh();
			markRefreshed();
		}
	};

	public ZwaveNode(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
		this.nodeId = nodeId;
		this.controller = controller;
		this.transport = transport;
		this.scheduler = scheduler;
	}

	public final byte getNodeId() {
		return nodeId;
	}

	public final Handler getHandler() {
		return handler;
	}

	public final ZwaveDevice getDevice() {
		return device;
	}

	public final JSONObject getDetails() {
		return info;
	}

	//=================================================================================
	// command classes
	//=================================================================================
	public final void addCommandClass(CommandHandler commandClass) {
		// Classes are offered frames in the order they were added, except the S0 handler, which
		// setNetworkKey puts first.
		handlers.add(commandClass);
		if (unsecured)
			plainClasses.add(commandClass);
	}

	/** The node starts with no battery, wake-up or security; the classes it adds set them. */
	protected final void initialize() {
		hasBattery = false;
		wakeUp = false;
		secureOption = false;
	}

	/** Classes added until endUnsecured() stay plain on a secure node. */
	protected final void beginUnsecured() {
		unsecured = true;
	}

	protected final void endUnsecured() {
		unsecured = false;
	}

	/**
	 * Node options: a network powered node, and a secure one (it asks for the network key, and
	 * every class not added unsecured gets it).
	 */
	protected final void setOptions(boolean networkPowered, boolean secure) {
		// This is ORed, so once a driver sets it true, a later call with false keeps it true;
		// secureOption, by contrast, is simply overwritten.
		this.networkPowered |= networkPowered;
		secureOption = secure;
	}

	protected final void useCrc16Encapsulation() {
		crc16 = true;
	}

	@Override
	public final boolean usesCrc16() {
		return crc16;
	}

	@Override
	public final byte getControllerId() {
		return controller.getNodeId();
	}

	@Override
	public final SecurityCommandHandler getSecurityHandler() {
		return security;
	}

	/** Passed as the secure flag of the node's command classes. */
	protected boolean isSecure() {
		return secureOption;
	}

	/** A frame the node sent. */
	public void handleCommand(Frame frame) {
		// Every frame counts as a sign of life. In a driver whose keepListening does not rearm the
		// timer, a wake-up frame still rearms it through handleWakeUp.
		keepListening();
		// Checked on the raw frame before dispatch, so it matches only a wake-up frame that
		// arrives unencrypted and unwrapped.
		if (frame.getCommandClass() == (byte) 0x84 && frame.getCommand() == 0x07)
			handleWakeUp();
		dispatch(frame);
	}

	private void dispatch(Frame frame) {
		// Decryption is tried only once a key is set. A null result means the frame is not for the
		// S0 handler, and it goes on unchanged; a result that holds no frame means the frame was
		// consumed.
		if (security != null && networkKey != null) {
			HandleResult decrypted = security.decryptFrame(frame);
			if (decrypted != null) {
				if (decrypted.getFrame() != null)
					dispatch(decrypted.getFrame());
				return;
			}
		}
		// A CRC16 wrapper is replaced by its inner frame and dispatched again, so wrappers may
		// nest; a frame that unwrap rejects is dropped.
		if (frame.getCommandClass() == 0x56 && frame.getCommand() == 0x01) {
			Frame inner = Crc16.unwrap(frame);
			if (inner != null)
				dispatch(inner);
			return;
		}
		// The loop iterates a copy, so a class added during receive, such as the association class
		// created on demand, does not disturb it. A result with no frame consumes the frame, the
		// same frame passes it to the next class, and a new frame restarts dispatch from the top.
		// A frame that no class consumes is dropped.
		for (Iterator it = new LinkedList(handlers).iterator(); it.hasNext();) {
			Frame next = ((CommandHandler) it.next()).receive(frame).getFrame();
			if (next == null)
				return;
			if (next != frame) {
				dispatch(next);
				return;
			}
		}
	}

	/** Node information the node sent (APPLICATION_UPDATE): it is alive. */
	public void onNodeInfo(ZwaveResponse response) {
		// Node information counts as contact, just like a frame.
		keepListening();
	}

	//=================================================================================
	// security
	//=================================================================================
	public boolean needsNetworkKey() {
		// isSecure can be overridden, so a driver can ask for the key without setting the secure
		// option.
		return secureOption || isSecure();
	}

	/** Gives the node the network key: its S0 handler uses it, and on a secure node every class that is not plain. */
	public void setNetworkKey(AesKey key) {
		networkKey = key;
		// A null key only clears the stored key, so dispatch stops decrypting; the S0 handler and
		// the keys already given to classes remain.
		if (key == null)
			return;
		// The S0 handler is created once and put first in the handler list; later calls only pass
		// it the new key.
		if (security == null) {
			security = new SecurityCommandHandler(controller, transport, scheduler, nodeId, true, this);
			handlers.addFirst(security);
		}
		security.setTemporaryKey(key);
		// Only classes already added get the key. A class added after this call, such as the
		// association class on its first use, does not.
		if (secureOption)
			for (Iterator it = handlers.iterator(); it.hasNext();) {
				CommandHandler commandClass = (CommandHandler) it.next();
				if (commandClass != security && !plainClasses.contains(commandClass))
					commandClass.setSecurityKey(key);
			}
	}

	public final AesKey getNetworkKey() {
		return networkKey;
	}

	public final boolean isSecurityFailed() {
		return info.optBoolean("security_failed", false);
	}

	//=================================================================================
	// device and info
	//=================================================================================
	/** Components this node makes. */
	public int getComponentCount() {
		return 0;
	}

	/** Binds the node to its device; drivers create their components here after calling super. */
	public void attach(ZwaveDevice device, int[] componentIds) {
		this.device = device;
	}

	protected String getModelName() {
		return "";
	}

	/** Keeps the stored info and reads the driver's config parameters. */
	public final void applyConfig(JSONObject info, boolean loaded) {
		// The stored info replaces the whole object, so anything put into the old one, such as
		// included_at, survives only if the new object holds it too.
		this.info = info;
		// Built only on the first call; later calls keep the array along with any values that
		// updateInfo wrote into it.
		if (configParams == null)
			configParams = getConfigParameters();
		// ORed, so once true it stays true.
		hasConfigParams |= configParams != null && configParams.length() > 0;
	}

	/** Applies config parameter values {"key": value}. */
	public final void updateInfo(JSONObject values) {
		// Each key is sent to the node and also written at once into the matching configParams
		// entry, before the send completes and whether or not it succeeds. For example, {"led": 3}
		// calls setParameter("led", 3, ...) and sets value 3 on every entry whose key is led.
		for (Iterator it = values.keys(); it.hasNext();) {
			String key = (String) it.next();
			Object value = values.opt(key);
			ApiCallback done = new ApiCallback(null, "set parameter " + key, null);
			// Numbers are truncated by intValue, so 2.7 is sent as 2; any other value goes as text
			// to the string overload, which parses it.
			if (value instanceof Number)
				setParameter(key, ((Number) value).intValue(), done);
			else
				setParameter(key, String.valueOf(value), done);
			for (int i = 0; configParams != null && i < configParams.length(); i++) {
				JSONObject param = configParams.optJSONObject(i);
				if (param != null && key.equals(param.optString("key")))
					try {
						param.put("value", value);
					} catch (JSONException e) {
						// a non-null value cannot fail
					}
			}
		}
	}

	protected JSONArray getConfigParameters() {
		return null;
	}

	/**
	 * Drivers override this to send the value; the base version only completes the callback.
	 */
	public void setParameter(String key, int value, ApiCallback callback) {
		callback.complete();
	}

	public void setParameter(String key, String value, ApiCallback callback) {
		try {
			// "12" becomes 12; text that is not a decimal int fails the callback with code 104.
			setParameter(key, Integer.parseInt(value), callback);
		} catch (NumberFormatException e) {
			callback.fail(104);
		}
	}

	protected final JSONObject intParameter(String key, String label, int min, int max, String unit, int value, boolean readonly) {
		JSONObject param = new JSONObject();
		try {
			param.put("key", key).put("label", label).put("type", "int").put("min", min).put("max", max).put("unit", unit).put("value", value).put("readonly", readonly);
		} catch (JSONException e) {
			// non-null values cannot fail
		}
		return param;
	}

	/** An int parameter labelled "cfgparam.KEY". */
	protected final JSONObject buildConfigParameter(String key, int number, int min, int max, String unit, int value, boolean readonly) {
		// For key wake, the label is cfgparam.wake.
		return intParameter(key, "cfgparam." + key, min, max, unit, value, readonly);
	}

	protected final JSONObject listParameter(String key, String label, JSONArray options, String value) {
		JSONObject param = new JSONObject();
		try {
			param.put("key", key).put("label", label).put("type", "list").put("options", options).put("value", value);
		} catch (JSONException e) {
			// non-null values cannot fail
		}
		return param;
	}

	protected final JSONObject option(String label, String value) {
		JSONObject option = new JSONObject();
		try {
			option.put("label", label).put("value", value);
		} catch (JSONException e) {
			// non-null values cannot fail
		}
		return option;
	}

	public final boolean isHidden() {
		return info.optBoolean("hidden", false);
	}

	public final boolean hasDeviceClass() {
		// Any gtype entry in the stored info counts as a device class, even with value 0;
		// getDeviceClass gives 0 when the entry is absent.
		return info.has("gtype");
	}

	public final int getDeviceClass() {
		return info.optInt("gtype");
	}

	/** The node took part in a network update: its inclusion time is now. */
	public final void markIncluded() {
		// Gives eight digits of date, a T, then six digits of time, always in UTC whatever the
		// device's time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			info.put("included_at", format.format(new Date()));
		} catch (JSONException e) {
			// a non-null value cannot fail
		}
		if (device != null)
			device.loadNodeInfo();
	}

	//=================================================================================
	// battery, wake-up, timers
	//=================================================================================
	/** The battery value of the node's device. */
	public final class Battery {
		public final void setLevel(byte level) {
			if (device != null)
				device.setBatteryLevel(level == (byte) 0xFF ? 0 : level & 0xff);
		}
	}

	public final Battery getBattery() {
		return battery;
	}

	protected final void onBatterySupported() {
		hasBattery = true;
	}

	protected final void onWakeUpSupported() {
		wakeUp = true;
	}

	public final boolean isBattery() {
		return hasBattery;
	}

	public final boolean isWakeup() {
		// An always-listening node is never treated as sleeping, even with the wake-up class, so
		// applyAssociation sends to it at once.
		return wakeUp && !alwaysListening;
	}

	public final boolean isNetworkPowered() {
		// A node with no battery class always counts as network powered.
		return networkPowered || !hasBattery;
	}

	public final void markNetworkPowered() {
		networkPowered = true;
	}

	/** A node silent for longer than this (ms) is failed; every frame it sends rearms it. */
	protected final void setSleepTimeout(int ms) {
		sleepTimeout = ms;
		// Arms the expiry timer right away, so the countdown already runs from the driver's
		// constructor.
		touch();
	}

	protected final void setPollInterval(int ms) {
		pollInterval = ms;
	}

	private void touch() {
		failed = false;
		// Cancelling before scheduling keeps at most one expiry pending, so each call moves the
		// deadline to a full sleepTimeout from now.
		scheduler.cancel(expiry);
		if (sleepTimeout > 0)
			scheduler.schedule(expiry, sleepTimeout);
	}

	/** The node is heard from; sleeping drivers that count only wake-ups override this. */
	public void keepListening() {
		touch();
	}

	/** The node woke up. */
	public final void handleWakeUp() {
		touch();
	}

	public final boolean isFailed() {
		return failed;
	}

	/** The node's values were just read: the next poll is a whole interval away. */
	protected final void markRefreshed() {
		// Cancelling first keeps at most one poll pending; the next poll runs pollInterval ms from
		// now.
		scheduler.cancel(poll);
		if (pollInterval > 0)
			scheduler.schedule(poll, pollInterval);
	}

	public final void init() {
		// Restarts the failure countdown and arms the first poll.
		touch();
		markRefreshed();
	}

	public final void suspend() {
		// Stops polling only; the expiry timer keeps running, so a suspended node can still be
		// marked failed.
		scheduler.cancel(poll);
	}

	public final void resume() {
		markRefreshed();
	}

	public void stop() {
		scheduler.cancel(poll);
		scheduler.cancel(expiry);
	}

	//=================================================================================
	// setup and values
	//=================================================================================
	/** Setup of a node just included. */
	public void setup(ApiCallback callback) {
		callback.complete();
	}

	/** Reads all values of the node. */
	public void fetch(ApiCallback callback) {
		callback.complete();
	}

	public void refresh(ApiCallback callback) {
		// By default a refresh is a full fetch; drivers can override it to read less.
		fetch(callback);
	}

	public final void refresh() {
		// This is the form the poll timer calls.
		refresh(new ApiCallback(null, "refresh", null));
	}

	//=================================================================================
	// association {"group": [node ids]}
	//=================================================================================
	private AssociationCommandClass association() {
		// Created on first use with the node's secure flag and added like any other class, so it
		// receives frames from then on.
		if (association == null) {
			association = new AssociationCommandClass(transport, scheduler, nodeId, isSecure(), this);
			addCommandClass(association);
		}
		return association;
	}

	/** Stores the association; with now, a listening node gets it at once. */
	public final void applyAssociation(JSONObject assoc, boolean now) {
		try {
			// Also kept in info, so the stored association remains after the pending copy is sent
			// and cleared.
			info.put("assoc", assoc);
		} catch (JSONException e) {
			// a non-null value cannot fail
		}
		// A newer association replaces one that has not been sent yet.
		pendingAssociation = assoc;
		// A sleeping node keeps it pending until a wake-up task sends it.
		if (now && !isWakeup())
			handlePendingAssociation(new ApiCallback(null, "apply association", null));
	}

	public final boolean hasPendingAssociation() {
		return pendingAssociation != null;
	}

	/** Sends the pending association groups; the callback completes after the last one. */
	public final void handlePendingAssociation(ApiCallback callback) {
		JSONObject assoc = pendingAssociation;
		// Cleared before sending, so a second call completes at once with nothing to send, and a
		// failed send is not retried.
		pendingAssociation = null;
		LinkedList sets = new LinkedList();
		// Each group key must be a decimal string: {"1": [1, 5], "2": [7]} gives the pairs (1,1),
		// (1,5) and (2,7). A non-numeric key throws NumberFormatException before anything is sent.
		for (Iterator it = assoc == null ? new LinkedList().iterator() : assoc.keys(); it.hasNext();) {
			String group = (String) it.next();
			JSONArray nodes = assoc.optJSONArray(group);
			for (int i = 0; nodes != null && i < nodes.length(); i++)
				sets.add(new byte[] {(byte) Integer.parseInt(group), (byte) nodes.optInt(i)});
		}
		if (sets.isEmpty()) {
			callback.complete();
			return;
		}
		while (!sets.isEmpty()) {
			byte[] set = (byte[]) sets.removeFirst();
			// All sets are issued here, and only the last one carries the callback, so it alone
			// decides completion; the results of the earlier sets reach nobody.
			association().set(set[0], set[1], sets.isEmpty() ? callback : null);
		}
	}

	/** Sends the pending association, reads group 1 back and reports the groups to the device. */
	public final void fetchAssociation(final ApiCallback callback) {
		handlePendingAssociation(new ApiCallback(null, "association set", null) {
			@Override
			public void onSuccess() {
				// Runs only after the last pending set succeeds, and reads group 1 only.
				association().get((byte) 1, new ApiCallback(null, "association get", null) {
					@Override
					public void onSuccess() {
						if (device != null)
							device.reportAssociation(association().getGroups());
						callback.complete();
					}

					@Override
					public void onFailure(int code) {
						callback.fail(code);
					}
				});
			}

			@Override
			public void onFailure(int code) {
				callback.fail(code);
			}
		});
	}
}
