/*
 * Nest thermostat backed by one Firebase value listener on devices/thermostats/<device id>. attach
 * builds a thermostat trait with four HVAC modes and two fan modes on the first component id, and
 * a humidity sensor on the second. It wires ModeController for commands and a SensorValue for
 * readings. ThermostatDataListener fills those values, along with hvacMode, softwareVersion and
 * online, from each snapshot.
 */
package com.dorlelia.haf.nest.thermostat;

import com.dorlelia.haf.devices.HumiditySensorDevice;
import com.dorlelia.haf.devices.ThermostatTrait;
import com.dorlelia.haf.devices.attributes.FanMode;
import com.dorlelia.haf.devices.values.SensorValue;
import com.dorlelia.haf.devices.attributes.HvacMode;
import com.dorlelia.haf.nest.NestDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.firebase.client.Firebase;
import com.firebase.client.ValueEventListener;

import java.util.HashSet;

public final class ThermostatDevice extends NestDevice {
  final private String type = "nest";
  public static final String NEST_TYPE = "thermostat";
  ModeController thermostatValue;
  SensorValue humidityValue;
  String softwareVersion;
  /**
   * Starts false, so the first snapshot reports is_online only when it is true.
   */
  boolean online;
  /**
   * Created once in the constructor so that subscribe and unsubscribe pass the same instance;
   * removing a different listener object would leave the first one attached.
   */
  private ValueEventListener dataListener;
  HvacMode hvacMode;

  @Override
  public final String getVersion() {
    return softwareVersion;
  }

  public ThermostatDevice(final Firebase nestFirebase) {
    super(nestFirebase);
    online = false;
    dataListener = new ThermostatDataListener(this);
  }

  /**
   * componentIds needs at least two entries, or the indexing below throws
   * ArrayIndexOutOfBoundsException.
   */
  @Override
  public final void attach(com.dorlelia.haf.device.NestDevice haDevice,
      int[] componentIds) {
    super.attach(haDevice, componentIds);
    thermostatValue = new ModeController(this);
    ThermostatTrait thermostatTrait = new ThermostatTrait(haDevice,
        componentIds[0], 1, thermostatValue);
    HashSet<HvacMode> hvacModes = new HashSet<HvacMode>();
    hvacModes.add(HvacMode.OFF);
    hvacModes.add(HvacMode.HEAT);
    hvacModes.add(HvacMode.COOL);
    hvacModes.add(HvacMode.AUTO);
    thermostatTrait.setModes(hvacModes);

    HashSet<FanMode> fanModes = new HashSet<FanMode>();
    fanModes.add(FanMode.AUTO);
    fanModes.add(FanMode.ON);
    thermostatTrait.setFanModes(fanModes);

    humidityValue = new SensorValue();
    new HumiditySensorDevice(haDevice,
        componentIds[1], 2, humidityValue);

  }

  @Override
  public final void runTask(final ApiCallback task) {
    task.complete();
  }

  @Override
  public final void subscribe() {
    firebase.child("devices/thermostats/" + getDeviceId()).addValueEventListener(dataListener);

  }

  @Override
  public final void unsubscribe() {
    firebase.child("devices/thermostats/" + getDeviceId()).
    removeEventListener(dataListener);
  }

  @Override
  public final String getDeviceType() {
    return NEST_TYPE;
  }

  @Override
  public final boolean isOnline() {
    return online;
  }

}
