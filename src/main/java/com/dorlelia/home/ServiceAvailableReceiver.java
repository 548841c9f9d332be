/*
 * Reacts to a broadcast by binding the owning MainActivity to its service, unless the activity
 * already holds one.
 */
package com.dorlelia.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Binds MainActivity to HafService once the service announces it is available (USB mode, after
 * UsbAttachedActivity got the device permission).
 */
final class ServiceAvailableReceiver extends BroadcastReceiver {
	final MainActivity activity;

	ServiceAvailableReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The null check keeps a repeated broadcast from binding a second time once hafService is
		// set.
		if (activity.hafService == null) {
			activity.bindHafService();
		}
	}
}
