/*
 * Base of every value source: delivers published readings to its single bound component, always on
 * the main thread, by posting them there from other threads.
 */
package com.dorlelia.haf.devices.values;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import com.dorlelia.haf.devices.capability.UpdatableDevice;

/**
 * The base of every value source: a node publishes readings into it, and the component bound to it
 * with setListener receives them.
 */
public abstract class Value {
	private UpdatableDevice listener;

	public final void setListener(final UpdatableDevice listener) {
		this.listener = listener;
	}

	/**
	 * Hands the readings to the bound component, on the main thread: readings published on another
	 * thread are posted to it. Readings published before a component binds are dropped.
	 */
	public final void update(final List readings) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// The posted call runs update again on the main thread, where the listener is read at
			// that time; the list is handed over as is, so the publisher must not change it
			// afterwards.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					update(readings);
				}
			});
		} else if (this.listener != null) {
			this.listener.applyUpdate(readings);
		}
	}
}
