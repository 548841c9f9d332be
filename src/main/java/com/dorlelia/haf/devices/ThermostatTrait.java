/*
 * Thermostat component: readings keyed by Property come in through the inherited applyUpdate,
 * commands in applyState go out to the ThermostatValue, and the supported mode lists are written
 * straight into the states.
 */
package com.dorlelia.haf.devices;

import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.devices.attributes.FanMode;
import com.dorlelia.haf.devices.attributes.HvacMode;
import com.dorlelia.haf.devices.attributes.ThermostatValue;
import com.dorlelia.haf.devices.attributes.SetpointType;

/**
 * A thermostat: reports "mode", "oper", "fan_mode", "temperature", "setpoint_heat" and
 * "setpoint_cool" from its source, and the supported "modes" and "fan_modes".
 */
public final class ThermostatTrait extends NotificationSensorDevice {
	private final ThermostatValue source;

	public ThermostatTrait(final Device parent, final int componentId, final int componentType,
			final ThermostatValue source) {
		super(parent, componentId, componentType, source);
		this.source = source;
	}

	public final void setModes(final Set<HvacMode> modes) {
		this.putLabels("modes", modes);
	}

	public final void setFanModes(final Set<FanMode> fanModes) {
		this.putLabels("fan_modes", fanModes);
	}

	/**
	 * Labels are lower-cased enum names, so ECO_COOL is stored as "eco_cool". They are written
	 * without a report, so they reach clients only through getDetails, and each call replaces the
	 * previous list.
	 */
	private void putLabels(final String name, final Set values) {
		final JSONArray labels = new JSONArray();
		for (final Object value : values) {
			labels.put(value.toString().toLowerCase(Locale.US));
		}
		try {
			this.states.put(name, labels);
		} catch (final JSONException e) {
		}
	}

	/**
	 * Passes each given setting on to the source; the new states are reported when the source
	 * publishes them back. An unknown mode name throws IllegalArgumentException.
	 */
	@Override
	public final void applyState(final JSONObject newStates) {
		if (newStates.has("mode")) {
			// Upper-casing makes "eco_heat" match ECO_HEAT. Settings are sent in the order
			// written, so an unknown mode throws before any setpoint or fan mode is sent.
			this.source.setMode(HvacMode.valueOf(newStates.optString("mode").toUpperCase(Locale.US)));
		}
		if (newStates.has("setpoint_heat")) {
			// A value that is not a number gives NaN from optDouble, and that NaN is passed on.
			this.source.setSetpoint(SetpointType.HEAT, newStates.optDouble("setpoint_heat"));
		}
		if (newStates.has("setpoint_cool")) {
			this.source.setSetpoint(SetpointType.COOL, newStates.optDouble("setpoint_cool"));
		}
		if (newStates.has("fan_mode")) {
			this.source.setFanMode(FanMode.valueOf(newStates.optString("fan_mode").toUpperCase(Locale.US)));
		}
	}

	@Override
	public final String getKind() {
		return "thermostat";
	}
}
