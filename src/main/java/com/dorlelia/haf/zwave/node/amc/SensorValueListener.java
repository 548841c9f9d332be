/*
 * Receives sensor reports for an SRZ6100 node and turns each temperature or luminance value into
 * one VALUE reading on the node's matching SensorValue. Every other sensor type is dropped.
 * Supported-scale and supported-sensor reports do nothing.
 */
package com.dorlelia.haf.zwave.node.amc;

import com.dorlelia.haf.devices.values.Measure;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SensorValue;
import com.dorlelia.haf.zwave.command2.SensorType;
import com.dorlelia.haf.zwave.commandclass.listener.SensorListener;

import java.util.LinkedList;
import java.util.Set;

final class SensorValueListener implements SensorListener {
  private final SRZ6100 node;

  SensorValueListener(SRZ6100 node) {
    this.node = node;
  }

  @Override
  public void onSupportedScales(SensorType sensor, int value) {
  }

  @Override
  public void onSupportedSensors(Set sensors) {
  }

  @Override
  public void onSensorValue(SensorType sensor, int scale, double value) {
    SensorValue sensorDevice;
    switch (sensor) {
      case Temperature:
        // scale 1 reports Fahrenheit; convert to Celsius
        if (scale == 1) {
          // Only temperature is rescaled; luminance values pass through unchanged whatever their
          // scale. For example, 212 at scale 1 becomes (212 - 32) * 5 / 9 = 100.
          value = (value - 32.0) * 5.0 / 9.0;
        }
        sensorDevice = node.temperatureSensor;
        break;
      case Luminance:
        sensorDevice = node.luminanceSensor;
        break;
      // Unlisted sensor types return here, so no reading is built and no value is updated.
      default:
        return;
    }
    LinkedList readings = new LinkedList();
    Reading r = new Reading(Measure.VALUE, Double.valueOf(value));
    readings.add(r);
    // The update always carries exactly one reading, so the value never gets more than one
    // attribute at a time.
    sensorDevice.update(readings);
  }
}
