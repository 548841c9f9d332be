package com.dorlelia.haf.devices.values;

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
	 * Hands the readings to the bound component. Readings published before a component binds are
	 * dropped.
	 */
	public final void update(final List readings) {
		if (this.listener != null) {
			this.listener.applyUpdate(readings);
		}
	}
}
