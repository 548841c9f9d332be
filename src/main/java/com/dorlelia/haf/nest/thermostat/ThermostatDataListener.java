package com.dorlelia.haf.nest.thermostat;

import com.dorlelia.haf.devices.attributes.FanMode;
import com.dorlelia.haf.devices.attributes.HvacMode;
import com.dorlelia.haf.devices.values.Measure;
import com.dorlelia.haf.devices.attributes.OperatingState;
import com.dorlelia.haf.devices.attributes.Property;
import com.dorlelia.haf.devices.values.Reading;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.LinkedList;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each thermostat snapshot into thermostat readings, a humidity reading and device info
 * changes.
 */
final class ThermostatDataListener implements ValueEventListener {
  final ThermostatDevice thermostat;
  ThermostatDataListener(ThermostatDevice nestThermostat) {
    thermostat = nestThermostat;
  }
  @Override
  public final void onDataChange(final DataSnapshot snapshot) {
    {
      LinkedList<Reading<?>> readings = new LinkedList<Reading<?>>();
      String hvac_mode = snapshot.child("hvac_mode").getValue(String.class);
      // Any hvac_mode other than heat, cool or heat-cool, or none, is reported as OFF.
      HvacMode mode = HvacMode.OFF;
      if ("heat".equals(hvac_mode)) {
        mode = HvacMode.HEAT;
      }
      else if ("cool".equals(hvac_mode)) {
        mode = HvacMode.COOL;
      }
      else if ("heat-cool".equals(hvac_mode)) {
        mode = HvacMode.AUTO;
      }
      // Stored before the setpoints are chosen. ModeController.setSetpoint also reads it to pick
      // which key to write.
      thermostat.hvacMode = mode;
      readings.add(new Reading<HvacMode>(Property.MODE, mode));
      // The operating state is always IDLE; the snapshot is not read for it.
      readings.add(new Reading<OperatingState>(Property.OPER, OperatingState.IDLE));
      Boolean fan_timer_active = snapshot.child("fan_timer_active").getValue(Boolean.class);
      FanMode fanMode = FanMode.AUTO;
      // true maps to ON and false or none to AUTO, the mirror of setFanMode.
      if (Boolean.TRUE.equals(fan_timer_active)) {
        fanMode = FanMode.ON;
      }
      readings.add(new Reading<FanMode>(Property.FAN_MODE, fanMode));
      Double ambientTemperaturec = snapshot.child("ambient_temperature_c").getValue(Double.class);
      readings.add(new Reading<Double>(Property.TEMPERATURE, ambientTemperaturec));
      // In AUTO both targets are sent, the high one as SETPOINT_COOL and the low one as
      // SETPOINT_HEAT, the same pairing ModeController writes back. In OFF no setpoint is
      // reported.
      if (thermostat.hvacMode == HvacMode.AUTO) {
        Double targetTemperatureHigh = snapshot.child("target_temperature_high_c").getValue(Double.class);
        readings.add(new Reading<Double>(Property.SETPOINT_COOL,
            targetTemperatureHigh));

        Double targetTemperatureLow = snapshot.child("target_temperature_low_c").getValue(Double.class);
        readings.add(new Reading<Double>(Property.SETPOINT_HEAT,
            targetTemperatureLow));
      }
      else if (thermostat.hvacMode != HvacMode.OFF) {
        Double targetTemperature = snapshot.child("target_temperature_c").getValue(Double.class);
        if (thermostat.hvacMode == HvacMode.HEAT) {
          readings.add(new Reading<Double>(Property.SETPOINT_HEAT, targetTemperature));
        }
        else {
          readings.add(new Reading<Double>(Property.SETPOINT_COOL, targetTemperature));
        }
      }
      thermostat.thermostatValue.update(readings);
    }
    {
      // Humidity goes to the second component through its own listener.
      Double humidity = snapshot.child("humidity").getValue(Double.class);
      LinkedList<Reading<?>> readings = new LinkedList<Reading<?>>();
      readings.add(new Reading<Double>(Measure.VALUE, humidity));
      thermostat.humidityValue.update(readings);
    }
    {
      String softwareVersion = snapshot.child("software_version").getValue(String.class);
      boolean isOnline = Boolean.TRUE.equals(snapshot.child("is_online").getValue(Boolean.class));
      JSONObject info = new JSONObject();
      try {
        // Only changed values go into info, so reportInfo fires only when something differs. On
        // the first snapshot the stored version is null, so a version is always reported; online
        // starts false, so is_online is reported only when it is true. A missing version is not
        // reported, and a missing is_online counts as false.
        if (softwareVersion != null && !softwareVersion.equals(thermostat.softwareVersion)) {
          thermostat.softwareVersion = softwareVersion;
          info.put("version", thermostat.softwareVersion);
        }
        if (thermostat.online != isOnline) {
          thermostat.online = isOnline;
          info.put("is_online", thermostat.online);
        }
      } catch (JSONException e) {
        Log.e("haf", "failed to build info", e);
      }
      if (info.length() > 0) {
        thermostat.device.reportInfo(info);
      }
    }
  }
  @Override
  public final void onCancelled(final FirebaseError error) {
  }
}
