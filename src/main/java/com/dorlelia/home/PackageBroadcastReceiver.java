/*
 * Only package-replaced broadcasts are acted on. A null intent returns early, and a missing data
 * URI or package part ends quietly through the caught NullPointerException.
 */
package com.dorlelia.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Relaunches MainActivity in a new task when an updated package's name contains "com.dorlelia.ha".
 */
public class PackageBroadcastReceiver extends BroadcastReceiver {
	private String logTag = "haf " + getClass().getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent == null) {
				return;
			}
			
			String action = intent.getAction();
			if(Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
				// For a package: URI the scheme-specific part is the package name; contains also
				// matches longer names that include this text.
				if(intent.getData().getSchemeSpecificPart().contains("com.dorlelia.ha")) {
					Intent startIntent = new Intent(context, MainActivity.class);
					// A receiver's context is not an activity, so starting an activity from it
					// needs FLAG_ACTIVITY_NEW_TASK.
					startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(startIntent);
				}				
			}
		} catch (NullPointerException e) {
		}
	}
}
