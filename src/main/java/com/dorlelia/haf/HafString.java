package com.dorlelia.haf;

import com.dorlelia.home.R;

/** Strings of the service's notification. */
final class HafString {
	static final int notificationTicker = R.string.notification_ticker;
	static final int notificationTitle = R.string.notification_title;
	static final int notificationText = R.string.notification_text;
}
