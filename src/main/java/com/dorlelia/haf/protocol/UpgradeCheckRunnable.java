/*
 * A Runnable that asks the manager's listener for an upgrade check. The listener is read when run,
 * so the one set at that moment is told.
 */
package com.dorlelia.haf.protocol;

final class UpgradeCheckRunnable implements Runnable {
	final HafManager manager;

	UpgradeCheckRunnable(HafManager hafManager) {
		this.manager = hafManager;
	}

	@Override
	public final void run() {
		// No-op when no listener is set.
		if (this.manager.listener != null) {
			this.manager.listener.onUpgradeCheck();
		}
	}
}
