/*
 * Abstract thermostat source bound to ThermostatTrait; its commands return nothing, so a changed
 * mode, setpoint or fan mode comes back only as readings through update.
 */
package com.dorlelia.haf.devices.attributes;

import com.dorlelia.haf.devices.values.Value;
import com.dorlelia.haf.protocol.ApiCallback;

/**
 * Thermostat source: publishes Property readings and carries out mode, setpoint and fan commands.
 */
public abstract class ThermostatValue extends Value {

	public abstract void setMode(HvacMode mode);

	public abstract void setSetpoint(SetpointType type, double setpoint);

	public abstract void setFanMode(FanMode fanMode);

	public abstract void runTask(ApiCallback task);
}
