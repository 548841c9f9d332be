package com.dorlelia.haf;

import com.dorlelia.home.R;

/** Drawables of the service. */
final class HafDrawable {
	static final int notificationIcon = R.drawable.notification_icon;
}
