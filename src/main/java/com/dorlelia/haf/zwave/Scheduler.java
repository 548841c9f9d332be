/*
 * Posts every timer with this Scheduler as token, so cancel() and clear() touch only its own
 * runnables and not others on the shared handler. Delays are measured with uptimeMillis, which
 * does not advance during deep sleep.
 */
package com.dorlelia.haf.zwave;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Timers of the nodes and tasks, all on one handler, so that clear() drops every one of them.
 */
public final class Scheduler {

	private final Handler handler;

	public Scheduler(Handler handler) {
		this.handler = handler;
	}

	public final void schedule(Runnable r, long delayMs) {
		handler.postAtTime(r, this, SystemClock.uptimeMillis() + delayMs);
	}

	public final void cancel(Runnable r) {
		handler.removeCallbacks(r, this);
	}

	public final void clear() {
		handler.removeCallbacksAndMessages(this);
	}
}
