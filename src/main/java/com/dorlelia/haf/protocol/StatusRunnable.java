/*
 * Runs on the manager's handler: builds the report and saves it through the cloud client, which
 * must still exist.
 */
package com.dorlelia.haf.protocol;

final class StatusRunnable implements Runnable {
	final HafManager manager;

	StatusRunnable(HafManager hafManager) {
		this.manager = hafManager;
	}

	@Override
	public final void run() {
		this.manager.network.saveConfig(this.manager.buildReport());
	}
}
