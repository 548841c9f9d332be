/*
 * Receives FDN1000 temperature reports, converts scale 1 values to Celsius, and publishes each as
 * one Measure.VALUE reading on the node's temperatureOutput; the sensor type argument is ignored.
 */
package com.dorlelia.haf.zwave.node.frostdale;

import com.dorlelia.haf.devices.values.Measure;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.zwave.command2.SensorType;
import com.dorlelia.haf.zwave.commandclass.listener.SensorListener;

import java.util.LinkedList;

final class TemperatureListener implements SensorListener {
    final FDN1000 node;

    TemperatureListener(FDN1000 node) {
        this.node = node;
    }

    @Override
    public final void onSensorValue(SensorType type, int scale, double value) {
        double temperature = value;
        // scale 1 is Fahrenheit; convert to Celsius
        if (scale == 1) {
            // For example 50 gives (50 - 32) * 5 / 9 = 10; other scales pass through unchanged.
            temperature = (value - 32.0D) * 5.0D / 9.0D;
        }
        LinkedList readings = new LinkedList();
        readings.add(new Reading(Measure.VALUE, Double.valueOf(temperature)));
        // temperatureOutput is only set in FDN1000.attach.
        this.node.temperatureOutput.update(readings);
    }
}
