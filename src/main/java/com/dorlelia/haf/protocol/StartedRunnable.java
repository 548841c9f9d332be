package com.dorlelia.haf.protocol;

final class StartedRunnable implements Runnable {
	final HafManager manager;

	StartedRunnable(HafManager hafManager) {
		this.manager = hafManager;
	}

	@Override
	public final void run() {
		// No-op when no listener is set.
		if (this.manager.listener != null) {
			this.manager.listener.onStopped();
		}
	}
}
