/*
 * Manages a lock's user codes. Each set or delete sends User Code and Schedule Entry Lock frames
 * through the inner UserCodes handler, and the userCodes map changes only when the closing request
 * succeeds. A sync is a chain: startSync asks for the number of codes, onUsersNumber asks for code
 * 1, and each onMessage asks for the next code until the last one, after which syncFinished
 * reports the map and completes the saved callback. The syncing flag decides whether a report
 * moves the chain on or only updates the map.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.command2.HandleResult;
import com.dorlelia.haf.zwave.commandclass.Event;
import com.dorlelia.haf.zwave.commandclass.Message;
import com.dorlelia.haf.zwave.commandclass.ProtectionCommandClass;
import com.dorlelia.haf.zwave.commandclass.SecurityLevel;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryAndUsersNumberListener;
import com.dorlelia.haf.zwave.commandclass.listener.YearDayScheduleListener;
import com.dorlelia.haf.zwave.commandclass.listener.DoorLockListener;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A door lock with user codes (User Code 0x63) and their schedules (Schedule Entry Lock 0x4E).
 * A code value is {"code": digits, "mode": "anytime" | "daily" | "weekly", "start": "HH:mm",
 * "end": "HH:mm", "days": [0 (Sunday) .. 6]}; daily codes hold on every day. A sync reads the
 * number of codes, then each code, into userCodes. The lock's reports come to the hooks below.
 */
public abstract class DoorLockNode extends ZwaveNode implements BatteryAndUsersNumberListener, DoorLockListener, YearDayScheduleListener {
	/**
	 * This class never assigns the field, so it stays null unless it is set from outside.
	 */
	public ProtectionCommandClass protectionCc;
	public final UserCodes userCodeCc;
	/**
	 * True from startSync until the sync finishes or its count request fails; while it is true,
	 * each code report requests the next code.
	 */
	public boolean syncing;
	public boolean syncComplete;
	/**
	 * Entries are keyed by user id as a decimal string such as "3", and they merge codes from code
	 * reports with schedules from schedule reports.
	 */
	public JSONObject userCodes = new JSONObject();
	public JSONObject maxUserCodes = new JSONObject();
	/**
	 * The count from the last Users Number report; it is both the last id read in a sync and the
	 * divisor of its progress.
	 */
	private int usersNumber;
	private ApiCallback syncDone;

	public DoorLockNode(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
		super(nodeId, controller, transport, scheduler);
		userCodeCc = new UserCodes();
		addCommandClass(userCodeCc);
	}

	/** User Code and Schedule Entry Lock requests and reports of the lock. */
	public final class UserCodes extends CommandHandler {
		UserCodes() {
			super(DoorLockNode.this.transport, DoorLockNode.this.scheduler, DoorLockNode.this.nodeId, false, DoorLockNode.this);
		}

		void send(byte[] bytes, int report, ApiCallback callback) {
			request(bytes, report, callback);
		}

		/** Reads every code again. */
		public final void refresh() {
			startSync(new ApiCallback(null, "refresh user codes", null));
		}

		@Override
		public final HandleResult handleReport(Frame frame) {
			byte[] b = frame.getBytes();
			int key = reportKey(frame.getCommandClass(), frame.getCommand());
			// The keys are written as class byte then command byte, and each case checks the
			// length its fields need; the week day byte is masked and taken mod 7, so the value 8
			// selects the second Event constant.
			if (key == 0x6305 && b.length >= 3)
				onUsersNumber(b[2] & 0xff);
			else if (key == 0x6303 && b.length >= 4)
				onMessage(b[2] & 0xff, Message.fromByte(b[3]), new String(b, 4, b.length - 4));
			else if (key == 0x4E05 && b.length >= 9)
				onEvent(b[2] & 0xff, b[3] & 0xff, Event.values()[(b[4] & 0xff) % 7], b[5], b[6], b[7], b[8]);
			else if (key == 0x4E08 && b.length >= 14)
				onReport(b[2] & 0xff, b[3] & 0xff, b[4], b[5], b[6], b[7], b[8], b[9], b[10], b[11], b[12], b[13]);
			else if (key == 0x4E0A && b.length >= 4)
				reportUserCodeTypes(b[2] & 0xff, b[3] & 0xff);
			else if ((b[0] == 0x63 || b[0] == 0x4E) && b.length >= 2)
				onFrame(frame, b[0] & 0xff, b[1] & 0xff, null, b.length);
			else
				return super.handleReport(frame);
			// Every matched 0x63 or 0x4E frame counts as handled; only other classes, or frames
			// shorter than two bytes, reach the base handler.
			return new HandleResult(null);
		}
	}

	//=================================================================================
	// codes
	//=================================================================================
	private static byte[] codeSet(String id, JSONObject value) {
		// A null value deletes: the status byte is 0 and there are no code bytes. Otherwise the
		// code's bytes in the platform charset follow the header, so id "3" with code "1234" gives
		// 63 01 03 01 31 32 33 34.
		byte[] code = value == null ? new byte[0] : value.optString("code").getBytes();
		byte[] b = new byte[code.length + 4];
		b[0] = 0x63;
		b[1] = 0x01;
		// The id must parse as a decimal int; the cast keeps only its low byte, so "257" addresses
		// user 1.
		b[2] = (byte) Integer.parseInt(id);
		b[3] = (byte) (value == null ? 0 : 1);
		System.arraycopy(code, 0, b, 4, code.length);
		return b;
	}

	private void stored(final String id, final JSONObject value, final ApiCallback callback) {
		try {
			if (value == null)
				userCodes.remove(id);
			else
				userCodes.put(id, value);
		} catch (JSONException e) {
			// a non-null value cannot fail
		}
		// The hooks run after the map has changed, and the caller's callback completes last.
		setUserCodes(userCodes);
		onChanged(Collections.singletonList(id));
		callback.complete();
	}

	private void setCode(final String id, final JSONObject value, boolean scheduled, final ApiCallback callback) {
		final byte user = (byte) Integer.parseInt(id);
		// Only the closing Get carries a callback, so a failure of the Set, enable or slot frames
		// does not reach the caller.
		userCodeCc.send(codeSet(id, value), -1, null);
		userCodeCc.send(new byte[] {0x4E, 0x01, user, (byte) (scheduled ? 1 : 0)}, -1, null);
		JSONArray days = value.optJSONArray("days");
		String[] start = value.optString("start", "00:00").split(":");
		String[] end = value.optString("end", "23:59").split(":");
		// Anytime codes send no slots. Scheduled codes send one slot per listed day, or seven
		// slots when days is absent: days [1, 5] gives slot 1 for day 1 and slot 2 for day 5,
		// while a daily code gives slots 1..7 for days 0..6.
		int count = scheduled ? (days != null ? days.length() : 7) : 0;
		for (int slot = 0; slot < count; slot++)
			userCodeCc.send(new byte[] {0x4E, 0x03, 0x01, user, (byte) (slot + 1), (byte) (days != null ? days.optInt(slot) : slot),
					(byte) Integer.parseInt(start[0]), (byte) Integer.parseInt(start[1]),
					(byte) Integer.parseInt(end[0]), (byte) Integer.parseInt(end[1])}, -1, null);
		// Reads the code back with report 0x03; only the success of this read stores the value
		// locally.
		userCodeCc.send(new byte[] {0x63, 0x02, user}, 0x03, new ApiCallback(null, "user code set", null) {
			@Override
			public void onSuccess() {
				stored(id, value, callback);
			}

			@Override
			public void onFailure(int code) {
				callback.fail(code);
			}
		});
	}

	public final void setAnytimeCode(String id, JSONObject value, ApiCallback callback) {
		setCode(id, value, false, callback);
	}

	public final void setDailyCode(String id, JSONObject value, ApiCallback callback) {
		// Removes days from the caller's own object, so setCode sends seven slots and the stored
		// entry has no days.
		value.remove("days");
		setCode(id, value, true, callback);
	}

	public final void setWeeklyCode(String id, JSONObject value, ApiCallback callback) {
		setCode(id, value, true, callback);
	}

	public final void deleteUserCode(final String id, final ApiCallback callback) {
		// The map entry is removed only when the Set succeeds.
		userCodeCc.send(codeSet(id, null), -1, new ApiCallback(null, "user code delete", null) {
			@Override
			public void onSuccess() {
				stored(id, null, callback);
			}

			@Override
			public void onFailure(int code) {
				callback.fail(code);
			}
		});
	}

	/**
	 * Reads the number of codes, then each code; callback completes when all are read. When the
	 * lock does not answer, fetchUserCodes() reports that no codes are being read.
	 */
	public final void startSync(ApiCallback callback) {
		syncing = true;
		syncComplete = false;
		syncDone = callback;
		// Only failure is handled here; on success the sync goes on in onUsersNumber when the 0x05
		// report arrives.
		userCodeCc.send(new byte[] {0x63, 0x04}, 0x05, new ApiCallback(null, "users number", null) {
			@Override
			public void onFailure(int code) {
				syncing = false;
				fetchUserCodes();
				syncDone.fail(code);
			}
		});
	}

	//=================================================================================
	// reports
	//=================================================================================
	/** Users Number report: the lock holds count codes. */
	@Override
	public void onUsersNumber(int count) {
		usersNumber = count;
		// Runs for every count report, also outside a sync, where the count is stored but no code
		// is read; a count of zero ends a sync at once.
		fetchUserCodeNumbers(count);
		if (syncing && count > 0)
			userCodeCc.send(new byte[] {0x63, 0x02, 1}, 0x03, null);
		else if (syncing)
			syncFinished();
	}

	/** User Code report: code of user id with its status. */
	public void onMessage(int id, Message status, String code) {
		// Only occupied codes are merged into the map, and merging keeps fields such as mode and
		// schedule; other statuses leave an existing entry as it is.
		if (status == Message.OCCUPIED)
			try {
				JSONObject entry = userCodes.optJSONObject(String.valueOf(id));
				userCodes.put(String.valueOf(id), (entry != null ? entry : new JSONObject()).put("code", code));
			} catch (JSONException e) {
				// a non-null value cannot fail
			}
		if (!syncing)
			return;
		// Progress is the share of ids read: id 3 of 10 gives 30.0.
		reportProgress(100.0 * id / usersNumber);
		// Codes are read one at a time in id order, one round trip per code.
		if (id < usersNumber)
			userCodeCc.send(new byte[] {0x63, 0x02, (byte) (id + 1)}, 0x03, null);
		else
			syncFinished();
	}

	private void syncFinished() {
		syncing = false;
		syncComplete = true;
		reportUserCodes(userCodes);
		if (syncDone != null)
			syncDone.complete();
	}

	/** Door lock operation report. */
	@Override
	public void onValue(int mode, int condition) {
		// Only 0xFF locks; any other mode, such as 0x00 or 0x01, reports UNSECURED.
		setLockState(mode == 0xFF ? SecurityLevel.SECURED : SecurityLevel.UNSECURED);
	}

	/** Week day schedule report: kept with the user's code. */
	public void onEvent(int user, int slot, Event day, int startHour, int startMinute, int stopHour, int stopMinute) {
		// Start 8:05 and stop 17:00 give the day's string form followed by " 08:05-17:00".
		schedule(user, String.format("%s %02d:%02d-%02d:%02d", day, startHour, startMinute, stopHour, stopMinute));
	}

	/** Year day schedule report: kept with the user's code. */
	@Override
	public void onReport(int user, int slot, int startYear, int startMonth, int startDay, int startHour, int startMinute,
			int stopYear, int stopMonth, int stopDay, int stopHour, int stopMinute) {
		// Each year byte is printed after a literal 20, zero-padded to two digits.
		schedule(user, String.format("20%02d-%02d-%02d %02d:%02d-20%02d-%02d-%02d %02d:%02d", startYear, startMonth, startDay,
				startHour, startMinute, stopYear, stopMonth, stopDay, stopHour, stopMinute));
	}

	private void schedule(int user, String schedule) {
		// Reports for a user without an entry are dropped. Each report replaces the previous
		// schedule string, so an entry keeps only the slot that was reported last.
		JSONObject entry = userCodes.optJSONObject(String.valueOf(user));
		if (entry != null)
			try {
				entry.put("schedule", schedule);
			} catch (JSONException e) {
				// a non-null value cannot fail
			}
	}

	/** A User Code or Schedule Entry Lock frame the node does not parse. */
	public void onFrame(Frame frame, int commandClass, int command, Frame request, int length) {
	}

	//=================================================================================
	// hooks of the lock driver
	//=================================================================================
	public abstract void setLockState(SecurityLevel state);

	/**
	 * Called after every successful set or delete, with the whole map.
	 */
	public abstract void setUserCodes(JSONObject codes);

	public abstract void fetchUserCodes();

	/**
	 * Called on every Users Number report, before any code is read.
	 */
	public abstract void fetchUserCodeNumbers(int count);

	public abstract void reportProgress(double percent);

	public abstract void reportUserCodes(JSONObject codes);

	public abstract void reportUserCodeTypes(int weekdaySlots, int yeardaySlots);

	public abstract void onChanged(List changes);
}
