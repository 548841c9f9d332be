/*
 * Adds one check for subclass screens, isClosing(), which combines isFinishing() and isDestroyed()
 * so a late callback can be ignored.
 */
package com.dorlelia.home;

import android.app.Activity;

/**
 * Base of the screens that bind HafService: a connection that arrives after the screen closed is
 * dropped through isClosing().
 */
public class BaseActivity extends Activity {

	/**
	 * True once the activity is finishing or destroyed.
	 */
	protected final boolean isClosing() {
		return isFinishing() || isDestroyed();
	}
}
