/*
 * Runs on the manager's handler and tells the listener the manager stopped; with no listener it
 * does nothing.
 */
package com.dorlelia.haf.protocol;

final class StoppedRunnable implements Runnable {
	final HafManager manager;

	StoppedRunnable(HafManager hafManager) {
		this.manager = hafManager;
	}

	@Override
	public final void run() {
		if (this.manager.listener != null) {
			this.manager.listener.onStopped();
		}
	}
}
