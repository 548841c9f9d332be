/*
 * Turns thermostat commands into writes under devices/thermostats/<device id> on the shared
 * Firebase root, each with a ThermostatCompletionListener. setMode records the chosen mode on the
 * thermostat before writing it. setSetpoint picks its key from that recorded mode, which
 * ThermostatDataListener also overwrites on every snapshot.
 */
package com.dorlelia.haf.nest.thermostat;

import com.dorlelia.haf.devices.attributes.FanMode;
import com.dorlelia.haf.devices.attributes.HvacMode;
import com.dorlelia.haf.devices.attributes.ThermostatValue;
import com.dorlelia.haf.devices.attributes.SetpointType;
import com.dorlelia.haf.protocol.ApiCallback;

final class ModeController extends ThermostatValue {
  final ThermostatDevice thermostat;
  ModeController(ThermostatDevice nestThermostat) {
    thermostat = nestThermostat;
  }
  @Override
  public final void setMode(HvacMode mode) {
    String nestMode = "off";
    // Stored before the switch, so a setpoint sent right after setMode follows the new mode
    // without waiting for the server's snapshot.
    thermostat.hvacMode = mode;
    switch (mode) {
    case OFF:
      nestMode = "off";
      break;

    case COOL:
    case ECO_COOL:
      nestMode = "cool";
      break;

    case HEAT:
    case ECO_HEAT:
      nestMode = "heat";
      break;

    // AUTO becomes heat-cool, which ThermostatDataListener maps back to AUTO. ECO modes are sent
    // as plain heat or cool.
    case AUTO:
      nestMode = "heat-cool";
      break;

    default:
      return;
    }
    // The path is built from getDeviceId, so setDeviceId must have run first; for example, id abc
    // gives devices/thermostats/abc/hvac_mode.
    thermostat.firebase.child("devices/thermostats/" + thermostat.getDeviceId() + "/" + "hvac_mode").setValue(nestMode, new ThermostatCompletionListener(thermostat));
  }

  @Override
  public final void setSetpoint(SetpointType type, double setpoint) {
    // The key depends on the current mode. COOL and HEAT share target_temperature_c and accept
    // only the matching type. In AUTO, HEAT writes the low target and COOL the high one. In any
    // other mode nothing is written.
    switch (thermostat.hvacMode) {
    case COOL:
      if (type == SetpointType.COOL) {
        thermostat.firebase.child("devices/thermostats/" + thermostat.getDeviceId() + "/" + "target_temperature_c").
        setValue(setpoint, new ThermostatCompletionListener(thermostat));
      }
      break;

    case HEAT:
      if (type == SetpointType.HEAT) {
        thermostat.firebase.child("devices/thermostats/" + thermostat.getDeviceId() + "/" + "target_temperature_c").
        setValue(setpoint, new ThermostatCompletionListener(thermostat));
      }
      break;

    case AUTO:
      if (type == SetpointType.HEAT) {
        thermostat.firebase.child("devices/thermostats/" + thermostat.getDeviceId() + "/" + "target_temperature_low_c").
        setValue(setpoint, new ThermostatCompletionListener(thermostat));
      } else if (type == SetpointType.COOL) {
        thermostat.firebase.child("devices/thermostats/" + thermostat.getDeviceId() + "/" + "target_temperature_high_c").
        setValue(setpoint, new ThermostatCompletionListener(thermostat));
      }
      break;

    default:
      break;
    }
  }

  @Override
  public final void setFanMode(FanMode fanMode) {
    Boolean status = false;
    // Only ON sets fan_timer_active to true; any other fan mode, AUTO included, writes false.
    if (fanMode == FanMode.ON) {
      status = true;
    }
    thermostat.firebase.child("devices/thermostats/" + thermostat.getDeviceId() + "/" + "fan_timer_active").
    setValue(status, new ThermostatCompletionListener(thermostat));
  }

  /**
   * Does nothing and never calls complete on the task.
   */
  @Override
  public final void runTask(final ApiCallback task) {
  }
}
