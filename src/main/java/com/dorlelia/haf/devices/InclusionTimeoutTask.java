/*
 * Logs an inclusion timeout under the haf tag and asks the coordinator's zwaveController to stop
 * inclusion.
 */
package com.dorlelia.haf.devices;

import android.util.Log;

final class InclusionTimeoutTask implements Runnable {

	final CoordinatorComponent coordinator;

	InclusionTimeoutTask(final CoordinatorComponent coordinator) {
		this.coordinator = coordinator;
	}

	@Override
	public final void run() {
		Log.e("haf", "inclusion mode timeout");
		this.coordinator.zwaveController.stopInclusion();
	}
}
