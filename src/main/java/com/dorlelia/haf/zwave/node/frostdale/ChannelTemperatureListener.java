/*
 * Handles temperature reports for the multi-switch nodes. A value in scale 1 is converted to
 * Celsius, and the result is pushed as a single Measure.VALUE reading to the node's
 * temperatureOutput.
 */
package com.dorlelia.haf.zwave.node.frostdale;

import com.dorlelia.haf.devices.values.Measure;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.zwave.command2.SensorType;
import com.dorlelia.haf.zwave.commandclass.listener.SensorListener;

import java.util.LinkedList;

final class ChannelTemperatureListener implements SensorListener {
    final MultiSwitchNode node;

     ChannelTemperatureListener(MultiSwitchNode multiSwitchNode) {
        this.node = multiSwitchNode;
    }

    @Override
    public final void onSensorValue(SensorType type, int scale, double value) {
        double temperature = value;
        // scale 1 is Fahrenheit; convert to Celsius
        if (scale == 1) {
            // For example 212 gives (212 - 32) * 5 / 9 = 100; any other scale passes through
            // unchanged, and the sensor type is not checked.
            temperature = (value - 32.0D) * 5.0D / 9.0D;
        }
        LinkedList readings = new LinkedList();
        readings.add(new Reading(Measure.VALUE, Double.valueOf(temperature)));
        // temperatureOutput is only set in MultiSwitchNode.attach.
        this.node.temperatureOutput.update(readings);
    }
}
