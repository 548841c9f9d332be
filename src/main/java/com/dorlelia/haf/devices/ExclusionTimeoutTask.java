/*
 * Logs an exclusion timeout under the haf tag and asks the coordinator's zwaveController to stop
 * removal; it holds no state besides the coordinator.
 */
package com.dorlelia.haf.devices;

import android.util.Log;

final class ExclusionTimeoutTask implements Runnable {

	final CoordinatorComponent coordinator;

	ExclusionTimeoutTask(final CoordinatorComponent coordinator) {
		this.coordinator = coordinator;
	}

	@Override
	public final void run() {
		Log.e("haf", "exclusion mode timeout");
		coordinator.zwaveController.stopRemoval();
	}
}
