/*
 * Fan settings; ThermostatTrait upper-cases "fan_mode", so "auto" gives AUTO.
 */
package com.dorlelia.haf.devices.attributes;

public enum FanMode {
	AUTO, ON
}
