/*
 * The default indicator writes each step to the Android log under the tag "haf" and completes
 * right away, so it never holds the chain up.
 */
package com.dorlelia.haf.protocol;

import android.util.Log;

/**
 * Shows how far the startup has come. A host without an indicator of its own only logs the step.
 */
public class ProgressIndicator {
	/** Shows step and reports to callback once it is shown. */
	public void start(int step, ApiCallback callback) {
		Log.i("haf", "startup step " + step);
		callback.complete();
	}
}
