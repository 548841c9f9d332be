package com.dorlelia.haf.devices.values;

/**
 * Multilevel sensor source: Measure.VALUE readings with a Double.
 */
public class SensorValue extends Value {
}
