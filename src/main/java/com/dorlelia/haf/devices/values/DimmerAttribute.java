/*
 * Dimmer reading keys; the base component stores them as "oper" and "level".
 */
package com.dorlelia.haf.devices.values;

public enum DimmerAttribute {
	OPER, LEVEL
}
