/*
 * Reports the coordinator's mode and inclusion capability as component states and turns requested
 * states into controller calls. A requested inclusion or exclusion, or a call to updateNetwork,
 * stops the old mode, starts the new one on the ZwaveNodeManager and arms a 60 second timeout on
 * timeoutHandler. Requesting NORMAL cancels the timeouts and stops whatever is running.
 * publishMode sends the current mode label on its own.
 */
package com.dorlelia.haf.devices;

import android.os.Handler;
import android.os.SystemClock;

import com.dorlelia.haf.device.Component;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.Command;
import com.dorlelia.haf.session.ServiceClient;
import com.dorlelia.haf.zwave.ZwaveNodeManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Component 0 of the coordinator device: runs its Z-Wave modes (inclusion, exclusion, network
 * update).
 */
public final class CoordinatorComponent extends Component {
	/**
	 * Created by startMode on first use and cleared by stopCurrentMode. Every mode timeout is
	 * posted with this device as the token, so one removeCallbacksAndMessages(this) cancels them
	 * all.
	 */
	protected Handler timeoutHandler;
	/**
	 * Changes to a new mode only in the start callbacks, once the controller confirms. Until then
	 * it keeps the previous mode.
	 */
	protected CoordinatorMode mode;
	/**
	 * Receives every start and stop call for the modes.
	 */
	protected ZwaveNodeManager zwaveController;

	/**
	 * Reported as cap_inc by getDetails.
	 */
	boolean inclusionCapable;

	public CoordinatorComponent(final Device parent,
			final ZwaveNodeManager zwaveController) {
		super(parent, 0, 1);
		this.zwaveController = zwaveController;

		// Starts in NORMAL, so the first inclusion, exclusion or update request always counts as a
		// mode change.
		this.mode = CoordinatorMode.NORMAL;

		inclusionCapable = zwaveController.isController();
		// Keeps cap_inc current after construction. The listener reports only when the capability
		// actually changes.
		zwaveController.setEventSink(new InclusionCapListener(this));
	}

    @Override
	public final JSONObject getDetails() {
		// A new object is built on each call, so callers may change it freely.
		final JSONObject details = new JSONObject();

		try {
			// The id is written as text, which applyDevices reads back with optString and
			// Integer.valueOf.
			details.put("id", String.valueOf(this.getComponentId()));
			details.put("type", "coordinator");
			details.put("order", this.getComponentType());

			final JSONObject states = new JSONObject();
			states.put("zwave_mode", this.mode.toString());
			states.put("cap_inc", this.inclusionCapable);
			// On a JSON error the partly built object is still returned.
			details.put("states", states);
		} catch (final JSONException e) {
		}

		return details;
	}

    @Override
	public final void applyState(final JSONObject newStates) {
		// Missing or unknown labels come back as NORMAL, so they stop whatever mode is running.
		final CoordinatorMode newMode = CoordinatorMode.fromLabel(newStates
				.optString("zwave_mode"));
		// UPDATE and any other mode fall to default and are ignored here; a network update starts
		// only through updateNetwork.
		switch (newMode) {
		case NORMAL:
			stopCurrentMode();
			break;
		case INCLUSION:
			// The controller is asked to start only when the mode changes. A repeated inclusion
			// request just re-arms the 60 second timeout.
			if (!this.startMode(CoordinatorMode.INCLUSION,
					new InclusionTimeoutTask(this))) {
				// startMode has just created timeoutHandler if it was missing, so these callbacks
				// never receive null.
				this.zwaveController.startInclusion(
						new InclusionStartCallback(this,
								timeoutHandler, "starting inclusion"),
						new InclusionProgressCallback(this,
								timeoutHandler, "inclusion progress"),
						new InclusionCompleteCallback(this,
								timeoutHandler, "inclusion"));
			}
			break;
		case EXCLUSION:
			// Works like inclusion, using the removal calls and ExclusionTimeoutTask.
			if (!this.startMode(CoordinatorMode.EXCLUSION,
					new ExclusionTimeoutTask(this))) {
				this.zwaveController.startRemoval(
						new ExclusionStartCallback(this,
								timeoutHandler, "starting exclusion"),
						new ExclusionProgressCallback(this,
								timeoutHandler, "exclusion progress"),
						new ExclusionCallback(this,
								timeoutHandler, "exclusion"));
			}
			break;
		default:
			break;
		}
	}

	protected final void publishMode() {
		final JSONObject states = new JSONObject();
		try {
			states.put("zwave_mode", this.mode.toString());
		} catch (final JSONException e) {
			// A JSON error drops the report.
			return;
		}

		// Only zwave_mode is reported; cap_inc is left out.
		this.reportStates(states);
	}

	/**
	 * Each report gets a new Handler, bound to the Looper of the calling thread.
	 */
	protected final void reportProgress(final Command cmd, final int progress) {
		final ServiceClient client = ServiceClient.getInstance();
		final ProgressReportCallback onComplete = new ProgressReportCallback(this,
				new Handler(), "progress report");
		// The progress number is attached to the command through withValue.
		client.sendRequest(cmd.withValue(progress),
				onComplete);
	}

	/**
	 * Pending timeouts are cancelled before the controller is stopped, so a timeout cannot fire
	 * for a mode that is already stopped. The mode field is left unchanged here.
	 */
	public final void stopCurrentMode() {
		if (this.timeoutHandler != null) {
			this.timeoutHandler.removeCallbacksAndMessages(this);
			// Cleared so that the next startMode creates a new Handler on its calling thread.
			this.timeoutHandler = null;
		}
		// Leaving NORMAL stops nothing on the controller.
		switch (this.mode) {
		case INCLUSION:
			this.zwaveController.stopInclusion();
			break;
		case EXCLUSION:
			this.zwaveController.stopRemoval();
			break;
		case UPDATE:
			this.zwaveController.stopNetworkUpdate();
			break;
		default:
			break;
		}
	}

	/**
	 * (Re)arms the mode timeout; returns true if the coordinator is already in
	 * the requested mode, otherwise stops the current mode first.
	 */
	private boolean startMode(final CoordinatorMode newMode,
			final Runnable onTimeout) {
		// The handler binds to the Looper of the thread that first starts a mode.
		if (this.timeoutHandler == null) {
			this.timeoutHandler = new Handler();
		}
		final boolean alreadyThere = this.mode == newMode;
		if (alreadyThere) {
			new StringBuilder().append(this.mode).append(" configured");
			// Dropping and reposting restarts the full 60 seconds from now.
			this.timeoutHandler.removeCallbacksAndMessages(this);
			// The deadline is uptime plus 60000 ms, for example uptime 5000 gives 65000. Uptime
			// does not advance in deep sleep.
			this.timeoutHandler.postAtTime(onTimeout, this,
					SystemClock.uptimeMillis()
							+ 60000L);
		} else {
			// Cancelling first stops the old mode's timeout task from firing once the new mode is
			// armed.
			this.timeoutHandler.removeCallbacksAndMessages(this);
			// Stops the controller operation of the mode being left; a coordinator in NORMAL has
			// nothing to stop.
			switch (this.mode) {
			case INCLUSION:
				this.zwaveController.stopInclusion();
				break;
			case EXCLUSION:
				this.zwaveController.stopRemoval();
				break;
			case UPDATE:
				this.zwaveController.stopNetworkUpdate();
				break;
			default:
				break;
			}
			this.timeoutHandler.postAtTime(onTimeout, this,
					SystemClock.uptimeMillis()
							+ 60000L);
		}
		// true tells callers to skip the controller start.
		return alreadyThere;
	}

	public final void updateNetwork(final ApiCallback onComplete) {
		// Same pattern as applyState: the controller starts only on a mode change, and a repeat
		// only re-arms the timeout.
		if (!this.startMode(CoordinatorMode.UPDATE,
				new UpdateTimeoutTask(this))) {
			// The caller's onComplete travels in UpdateNetworkCallback's args.
			this.zwaveController
					.startNetworkUpdate(new UpdateStartCallback(this,
							this.timeoutHandler, "starting updateNetwork"),
							new UpdateNetworkCallback(this,
									this.timeoutHandler,
									"updateNetwork", new Object[] { onComplete }));
		}
	}

	@Override
	public final String getKind() {
		return "coordinator";
	}
}
