/*
 * A Runnable that passes a system-info change on to the manager's listener. The listener is read
 * when run, so the one set at that moment is told.
 */
package com.dorlelia.haf.protocol;

final class SystemInfoRunnable implements Runnable {
	final HafManager manager;

	SystemInfoRunnable(HafManager hafManager) {
		this.manager = hafManager;
	}

	@Override
	public final void run() {
		// No-op when no listener is set.
		if (this.manager.listener != null) {
			this.manager.listener.onSystemInfo();
		}
	}
}
