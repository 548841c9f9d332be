/*
 * Meter reading keys: KWH is reported apart, W is stored as "w".
 */
package com.dorlelia.haf.devices.values;

public enum MeterField {
	KWH, W
}
