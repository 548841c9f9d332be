package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.devices.values.SensorValue;
import com.dorlelia.haf.devices.values.Measure;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.zwave.command2.SensorType;
import com.dorlelia.haf.zwave.commandclass.listener.SensorReportListener;

import java.util.LinkedList;
import java.util.Set;

/**
 * Listens for sensor values.
 */
final class SensorValueListener implements SensorReportListener {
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
    public final void onSensorValue(SensorType sensorType, int precision, double value) {
        SensorValue sensor;
        double tmp;
        switch (sensorType) {
            case Luminance:
                sensor = device.luminance;
                tmp = value;
                break;
            case Temperature:
                sensor = device.temperature;
                // a value of 1 means Fahrenheit; convert to Celsius
                tmp = (precision == 1) ? ((value - 32) * 5 / 9) : value;
                break;
            default:
                new StringBuilder("unexpected sensor type: ").append(sensorType);
                return;
        }
        LinkedList<Reading> l = new LinkedList<Reading>();
        l.add(new Reading(Measure.VALUE, tmp));
        sensor.update(l);
    }
}
