package com.dorlelia.haf.devices.values;

/**
 * Meter source: MeterField.KWH and MeterField.W readings with a Double.
 */
public class MeterValue extends Value {
}
