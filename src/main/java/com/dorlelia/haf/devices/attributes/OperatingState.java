/*
 * Thermostat operating states; IDLE is the only one defined.
 */
package com.dorlelia.haf.devices.attributes;

public enum OperatingState {
	IDLE
}
