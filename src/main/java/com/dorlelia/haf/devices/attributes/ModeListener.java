package com.dorlelia.haf.devices.attributes;

import java.util.List;

import com.dorlelia.haf.devices.capability.UpdatableDevice;
import com.dorlelia.haf.protocol.ApiCallback;

/**
 * Thermostat source: publishes Property readings and carries out mode, setpoint and fan commands.
 */
public abstract class ModeListener {
	private UpdatableDevice listener;

	public final void setListener(final UpdatableDevice listener) {
		this.listener = listener;
	}

	/**
	 * Readings published before a component binds are dropped.
	 */
	public final void updateReadings(final List readings) {
		if (this.listener != null) {
			this.listener.applyUpdate(readings);
		}
	}

	public abstract void setMode(HvacMode mode);

	public abstract void setSetpoint(SetpointType type, double setpoint);

	public abstract void setFanMode(FanMode fanMode);

	public abstract void runTask(ApiCallback task);
}
