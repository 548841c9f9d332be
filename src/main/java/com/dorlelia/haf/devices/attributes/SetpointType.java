/*
 * Selects the heating or cooling setpoint in ThermostatValue.setSetpoint.
 */
package com.dorlelia.haf.devices.attributes;

public enum SetpointType {
	HEAT, COOL
}
