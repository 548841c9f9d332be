/*
 * Application subclass whose startup passes itself and a new helper object to a static call,
 * before any activity is created.
 */
package com.dorlelia.home;

import android.app.Application;

public class SettingApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		a.a.a.a.f.a(this, new com.a.a.a_2());
	}
}
