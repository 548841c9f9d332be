/*
 * onReceive has an empty body, so every broadcast delivered to this receiver is ignored.
 */
package com.dorlelia.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
	private String logTag = "haf " + getClass().getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
