/*
 * Thermostat modes; "eco_cool" in a command, upper-cased, selects ECO_COOL.
 */
package com.dorlelia.haf.devices.attributes;

public enum HvacMode {
	OFF, HEAT, COOL, AUTO, ECO_COOL, ECO_HEAT
}
