/*
 * Thermostat reading keys; lower-cased, they name states such as "setpoint_heat".
 */
package com.dorlelia.haf.devices.attributes;

public enum Property {
	MODE, OPER, FAN_MODE, TEMPERATURE, SETPOINT_HEAT, SETPOINT_COOL
}
