/*
 * Logs an update mode timeout under the haf tag and asks the coordinator's zwaveController to stop
 * the network update.
 */
package com.dorlelia.haf.devices;

import android.util.Log;

final class UpdateTimeoutTask implements Runnable {

	final CoordinatorComponent coordinator;

	UpdateTimeoutTask(final CoordinatorComponent coordinator) {
		this.coordinator = coordinator;
	}

	@Override
	public final void run() {
		Log.e("haf", "update mode timeout");
		coordinator.zwaveController.stopNetworkUpdate();
	}
}
