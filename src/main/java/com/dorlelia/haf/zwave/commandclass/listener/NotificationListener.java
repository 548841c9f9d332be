/*
 * Both callbacks do nothing by default; the type arrives already mapped to NotificationType, while
 * level and event stay raw bytes.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

import com.dorlelia.haf.zwave.commandclass.NotificationType;

import java.util.List;

/**
 * Notification (0x71, NotificationCommandClass): a notification with the version 1 alarm level,
 * its type, event and event parameters; the list of supported types.
 */
public interface NotificationListener {
	default void onNotification(byte level, NotificationType type, byte event, byte[] params) {
	}

	default void onSupportedNotifications(List types) {
	}
}
