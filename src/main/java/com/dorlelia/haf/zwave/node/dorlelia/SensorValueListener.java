/*
 * Routes sensor reports from the DKN1000 to its temperature, humidity or luminance value as a
 * single reading. Other sensor types are dropped, and the supported-sensor and supported-scale
 * callbacks do nothing.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.devices.values.SensorValue;
import com.dorlelia.haf.devices.values.Measure;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.zwave.command2.SensorType;
import com.dorlelia.haf.zwave.commandclass.listener.SensorListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

final class SensorValueListener implements SensorListener {
    final DKN1000 node;

    SensorValueListener(DKN1000 node) {
        this.node = node;
    }

    @Override
    public final void onSupportedSensors(Set sensorList) {
    }

    @Override
    public final void onSupportedScales(SensorType sensorType, int scale) {
    }

    @Override
    public final void onSensorValue(SensorType sensorType, int scale, double value) {
        SensorValue sensor;
        switch (sensorType) {
            case Temperature:
                // Scale 1 is Fahrenheit; convert to Celsius
                if (scale == 1) {
                    // 212 becomes (212 - 32) * 5 / 9 = 100; other temperature scales pass through
                    // unchanged.
                    value = ((value - 32.0d) * 5.0d) / 9.0d;
                }
                sensor = this.node.temperatureSensor;
                break;
            // Humidity and luminance values are forwarded as received, whatever their scale.
            case Humidity:
                sensor = this.node.humiditySensor;
                break;
            case Luminance:
                sensor = this.node.luminanceSensor;
                break;
            default:
                return;
        }
        List linkedList = new LinkedList();
        linkedList.add(new Reading(Measure.VALUE, Double.valueOf(value)));
        sensor.update(linkedList);
    }
}
