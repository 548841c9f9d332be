/*
 * Turns multilevel sensor reports from an FGMS001 into updates of its luminance or temperature
 * values, converting temperature to Celsius; supported-sensor and supported-scale reports are
 * ignored.
 */
package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.devices.values.SensorValue;
import com.dorlelia.haf.devices.values.Measure;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.zwave.command2.SensorType;
import com.dorlelia.haf.zwave.commandclass.listener.SensorListener;

import java.util.LinkedList;
import java.util.Set;

/**
 * Listens for sensor values.
 */
final class SensorValueListener implements SensorListener {
    final FGMS001 device;

    SensorValueListener(FGMS001 device) {
        this.device = device;
    }

    @Override
    public final void onSupportedSensors(Set sensors) {
    }

    @Override
    public final void onSupportedScales(SensorType sensorType, int value) {
    }

    @Override
    public final void onSensorValue(SensorType sensorType, int scale, double value) {
        SensorValue sensor;
        double reading;
        // Other sensor types return early, so only luminance and temperature values are updated.
        switch (sensorType) {
            case Luminance:
                sensor = device.luminance;
                reading = value;
                break;
            case Temperature:
                // Example: a scale 1 report of 212 becomes (212 - 32) * 5 / 9 = 100; any other
                // scale is passed through unchanged.
                sensor = device.temperature;
                // a value of 1 means Fahrenheit; convert to Celsius
                reading = (scale == 1) ? ((value - 32) * 5 / 9) : value;
                break;
            default:
                return;
        }
        // Each report becomes a single VALUE reading in a fresh list.
        LinkedList<Reading> readings = new LinkedList<Reading>();
        readings.add(new Reading(Measure.VALUE, reading));
        sensor.update(readings);
    }
}
