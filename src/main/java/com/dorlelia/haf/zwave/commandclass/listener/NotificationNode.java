package com.dorlelia.haf.zwave.commandclass.listener;

/** A notification listener under the name its drivers use. */
public interface NotificationNode extends NotificationListener {
}
