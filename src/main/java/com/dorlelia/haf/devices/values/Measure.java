/*
 * Key of a multilevel sensor's reading, stored as state "value".
 */
package com.dorlelia.haf.devices.values;

public enum Measure {
	VALUE
}
