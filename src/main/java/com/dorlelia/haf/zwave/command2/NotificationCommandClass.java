/*
 * Sends Notification Get requests and turns reports into listener calls, reading both the short
 * version 1 layout and the longer one. Every class 0x71 frame of 3 or more bytes is consumed,
 * whatever its command.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.AlarmType;
import com.dorlelia.haf.zwave.commandclass.NotificationType;
import com.dorlelia.haf.zwave.commandclass.listener.AlarmListener;
import com.dorlelia.haf.zwave.commandclass.listener.NotificationListener;

import java.util.Arrays;
import java.util.LinkedList;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * Notification (command class 0x71): Get of one type and of the supported types. A report goes
 * to a NotificationListener or an AlarmListener with the version 1 alarm level, the type (the
 * version 1 alarm type in a version 1 report), the event and its parameters.
 */
public final class NotificationCommandClass extends CommandHandler {
	public NotificationCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void get(AlarmType type, ApiCallback callback) {
		// Byte 2, the version 1 alarm type, and byte 4, the event, are left 0, while byte 3
		// carries the type.
		request(new byte[] {0x71, 0x04, 0x00, type.toByte(), 0x00}, 0x05, callback);
	}

	public final void getSupported(ApiCallback callback) {
		request(new byte[] {0x71, 0x07}, 0x08, callback);
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		if (b[0] != 0x71 || b.length < 3)
			return super.handleReport(frame);
		if (b[1] == 0x05 && b.length >= 4) {
			// A report shorter than 8 bytes has no type or event field, so byte 2 serves as the
			// type and the event is 0.
			boolean v1 = b.length < 8;
			byte type = v1 ? b[2] : b[6];
			byte event = v1 ? 0 : b[7];
			// The low five bits of byte 8 count the parameters, and the copy stops at the frame's
			// end: a 10-byte report with b[8] = 3 yields one byte.
			byte[] params = v1 || b.length < 9 ? new byte[0] : Arrays.copyOfRange(b, 9, Math.min(b.length, 9 + (b[8] & 0x1f)));
			// An unknown notification type throws before the AlarmListener branch is reached, so
			// neither listener is called.
			try {
				if (listener instanceof NotificationListener)
					((NotificationListener) listener).onNotification(b[3], NotificationType.fromByte(type), event, params);
				if (listener instanceof AlarmListener)
					((AlarmListener) listener).onAlarm(b[3], AlarmType.fromByte(type), event, params);
			} catch (IllegalArgumentException e) {
				// a type this code does not know
			}
		} else if (b[1] == 0x08) {
			LinkedList notifications = new LinkedList();
			LinkedList alarms = new LinkedList();
			for (int i = 3; i < b.length; i++)
				for (int bit = 0; bit < 8; bit++)
					if ((b[i] & 1 << bit) != 0) {
						// Mask bits number the types from 0 starting at byte 3: b[3] = 0x06 marks
						// types 1 and 2, and bit 0 of b[4] marks type 8.
						byte type = (byte) ((i - 3) * 8 + bit);
						try {
							notifications.add(NotificationType.fromByte(type));
						} catch (IllegalArgumentException e) {
							// not a notification type this code knows
						}
						try {
							alarms.add(AlarmType.fromByte(type));
						} catch (IllegalArgumentException e) {
							// not an alarm type this code knows
						}
					}
			if (listener instanceof NotificationListener)
				((NotificationListener) listener).onSupportedNotifications(notifications);
			if (listener instanceof AlarmListener)
				((AlarmListener) listener).onEvents(alarms);
		}
		return new HandleResult(null);
	}
}
