/*
 * Represents a lock component that tracks its lock mode, a JSON map of user codes, the maximum
 * number of codes and the state of a code fetch. The LockController source has this object as its
 * listener. Its reports come in through applyUpdate, which updates the cached fields and sends one
 * combined report. JSON requests through applyState become calls on the source: setLockMode,
 * setUserCodes, deleteUserCodes, requestUserCodes and cancelUserCodes. The syncing flag links the
 * two paths, because applyState sets it when a fetch starts and applyUpdate clears it on cancel or
 * at 100 percent progress.
 */
package com.dorlelia.haf.devices;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorlelia.haf.device.Component;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.values.LockAttribute;
import com.dorlelia.haf.devices.values.LockController;
import com.dorlelia.haf.devices.values.LockMode;
import com.dorlelia.haf.devices.capability.UpdatableDevice;

public class DeadboltDevice extends Component implements
		UpdatableDevice {
	private final LockController source;
	/**
	 * Cached mode, UNSECURED until an update changes it; applyState never writes it directly.
	 */
	private LockMode lockMode;

	/**
	 * Keyed by user code number; entries set through applyState are JSON objects carrying a code
	 * field.
	 */
	private JSONObject userCodes;

	private int maxUserCodes;

	/**
	 * Held as a string, starting at "false"; it becomes "true" when progress reaches 100, and
	 * otherwise changes only through applyDetails.
	 */
	private String syncComplete;

	/**
	 * True from the moment applyState starts a fetch until it is cancelled or progress reaches
	 * 100.
	 */
	private boolean syncing;

	public DeadboltDevice(final Device parent, final int componentId,
			final int componentType, final LockController source) {
		super(parent, componentId, 1);
		this.source = source;
		this.source.setListener(this);
		this.lockMode = LockMode.UNSECURED;
		this.userCodes = new JSONObject();
		this.maxUserCodes = 0;
		this.syncComplete = "false";
		this.syncing = false;
	}

    @Override
	public final void applyUpdate(
			final Collection updates) {
		final JSONObject states = new JSONObject();
		// Shared by both schedule cases, so a batch reporting both weekday and yearday support
		// yields ["weekly","daily"] in arrival order, and the second put stores the same, now
		// larger, array under the key.
		final JSONArray userCodeSchedule = new JSONArray();
		for (final Map.Entry update : (Collection<Map.Entry>) updates) {
			switch ((LockAttribute) update.getKey()) {
			case LOCK_MODE:
				final LockMode mode = (LockMode) update.getValue();
				if (mode != this.lockMode) {
					try {
						states.put("lock_mode", mode.toString());
						this.lockMode = mode;
					} catch (final JSONException e) {
						continue;
					}
				}
				break;
			case USER_CODES:
				try {
					final JSONObject newUserCodes = (JSONObject) update.getValue();
					// While a fetch is running, incoming codes replace the cache without being
					// reported.
					if (!this.syncing) {
						states.put("user_codes", newUserCodes);
					}
					// The whole map is replaced, not merged with earlier codes.
					this.userCodes = newUserCodes;
				} catch (final JSONException e) {
					continue;
				}
				break;
			case USER_CODE_NUMBERS:
				final int maxNoOfUserCodes = (Integer) update.getValue();
				try {
					states.put("max_num_user_code", maxNoOfUserCodes);
					this.maxUserCodes = maxNoOfUserCodes;
				} catch (final JSONException e) {
					continue;
				}
				break;
			case GET_USER_CODES:
				final String getUserCodeStatus = (String) update.getValue();
				try {
					// A "false" status during a fetch cancels it on the source and clears the
					// cached codes; the status is then reported along with the current codes,
					// which may be empty.
					if (getUserCodeStatus.equals("false") && this.syncing) {
						this.source.cancelUserCodes();
						this.userCodes = new JSONObject();
						this.syncing = false;
					}
					states.put("get_user_codes", getUserCodeStatus);
					states.put("user_codes", this.userCodes);
				} catch (final JSONException e) {
					continue;
				}
				break;
			case GET_USER_CODES_PROGRESS:
				final int getUserCodeProgress = (Integer) update.getValue();
				try {
					states.put("user_codes_progress", getUserCodeProgress);
					// Only an exact 100 marks the sync complete and ends syncing; every other
					// progress value is just passed on.
					if (getUserCodeProgress == 100) {
						this.syncComplete = "true";
						states.put("sync_complete", this.syncComplete);
						this.syncing = false;
					}
				} catch (final JSONException e) {
					continue;
				}
				break;
			case USER_CODE_TYPE_SUPPORTED_WEEKDAY:
				final int supportedWeekdays = (Integer) update.getValue();
				try {
					// A count of zero or less adds nothing, but the key is still reported,
					// possibly with an empty array.
					if (supportedWeekdays > 0) {
						userCodeSchedule.put("weekly");
					}
					states.put("user_code_schedule", userCodeSchedule);
				} catch (final JSONException e) {
					continue;
				}
				break;
			case USER_CODE_TYPE_SUPPORTED_YEARDAY:
				final int supportedYeardays = (Integer) update.getValue();
				try {
					if (supportedYeardays > 0) {
						userCodeSchedule.put("daily");
					}
					states.put("user_code_schedule", userCodeSchedule);
				} catch (final JSONException e) {
					continue;
				}
				break;
			}
		}
		if (states.length() > 0) {
			this.reportStates(states);
		}
	}

	@Override
	public JSONObject getDetails() {
		final JSONObject details = new JSONObject();
		try {
			details.put("id", String.valueOf(this.getComponentId()));
			details.put("type", this.getKind());
			details.put("order", this.getComponentType());

			final JSONObject states = new JSONObject();

			states.put("lock_mode", this.lockMode.toString());
			states.put("user_codes", this.userCodes);
			states.put("max_num_user_code", this.maxUserCodes);
			states.put("sync_complete", this.syncComplete);
			details.put("states", states);
		} catch (final JSONException e) {
		}

		return details;
	}

	@Override
	public final void applyState(final JSONObject newStates) {
		final JSONObject states = new JSONObject();
		// No report is produced for lock_mode here; the cached mode changes only in applyUpdate,
		// and any failure is swallowed.
		if (newStates.has("lock_mode")) {
			try {
				final LockMode mode = LockMode.fromLabel(newStates
						.optString("lock_mode"));
				this.source.setLockMode(mode);
			} catch (final Exception e) {
			}
		}

		if (newStates.has("user_codes")) {
			try {
				final JSONObject newUserCodes = newStates.optJSONObject("user_codes");
				final JSONArray userCodeNumbers = newUserCodes.names();
				// Only one code per request is accepted; a request naming more returns at once,
				// skipping the get_user_codes step and any report.
				if (userCodeNumbers.length() > 1) {
					new StringBuilder("too many User Codes in setUserCode command, UserCodeNumbers : ")
							.append(userCodeNumbers.toString());
					return;
				} else {
					final String userCodeNumber = userCodeNumbers.getString(0);
					final String userCodeNumberCode = newUserCodes.getJSONObject(userCodeNumber)
							.getString("code");
					// an empty code deletes the user code
					if (userCodeNumberCode.isEmpty()) {
						this.userCodes.remove(userCodeNumber);
						this.source.deleteUserCodes(newUserCodes);
					} else {
						// The cache is updated before the source is called, so if setUserCodes
						// throws, the cache keeps the new code but no report is sent.
						this.userCodes.put(userCodeNumber, newUserCodes.getJSONObject
								(userCodeNumber));
						this.source.setUserCodes(newUserCodes);
					}
					states.put("user_codes", newUserCodes);
				}
			} catch (final Exception e) {
			}
		}

		if (newStates.has("get_user_codes")) {
			try {
				final String getUserCodeStatus = newStates.optString("get_user_codes");
				// A repeated "true" during a fetch does not restart it but is still echoed back,
				// as is any value other than "true" or "false".
				if (getUserCodeStatus.equals("true") && !this.syncing) {
					// The reported progress is reset to 0 when a new fetch starts.
					states.put("user_codes_progress", 0);
					this.source.requestUserCodes();
					this.syncing = true;
				} else if (getUserCodeStatus.equals("false")) {
					this.source.cancelUserCodes();
					this.userCodes = new JSONObject();
					this.syncing = false;
				}
				states.put("get_user_codes", getUserCodeStatus);
				states.put("user_codes", this.userCodes);
			} catch (final JSONException e) {
			}
		}
		if (states.length() > 0) {
			this.reportStates(states);
		}
	}

	@Override
	public final void applyDetails(final JSONObject details) {
		// Missing keys fall back to the library defaults: null codes, 0 and an empty string.
		this.userCodes = details.optJSONObject("user_codes");
		this.maxUserCodes = details.optInt("max_num_user_code");
		this.syncComplete = details.optString("sync_complete");
		// The restored codes are handed to the source so that it starts from the same set.
		this.source.loadUserCodes(this.userCodes);
	}

    @Override
    public String getKind() {
        return "deadbolt";
    }
}
