/*
 * Display names for device kinds: getName, getDescription and toString all return the same label,
 * and fromKind maps a component's getKind string back to a constant. Constant order carries no
 * meaning here, since fromKind looks up names, not positions.
 */
package com.dorlelia.haf.devices;

import java.util.Locale;

/**
 * The kinds of device the screens tell apart. A component's kind is the lower-case constant name,
 * but for RELATIVE_HUMIDITY_SNESOR, whose kind is "relative_humidity_sensor".
 */
public enum DeviceType {
	BINARY_SWITCH("Binary Switch"),
	WALL_SWITCH("Wall Switch"),
	SMART_SWITCH("Smart Switch"),
	MULTICOLOR_LIGHT("Multicolor Light"),
	MICASA_SMART_SWITCH("Micasa Smart Switch"),
	POWER_PLUG("Power Plug"),
	RECEPTACLE("Receptacle"),
	MULTILEVEL_SWITCH("Multilevel Switch"),
	DIMMER("Dimmer"),
	SMART_DIMMER("Smart Dimmer"),
	ELECTRIC_METER("Electric Meter"),
	THERMOSTAT("Thermostat"),
	INTERMATIC_CA8900_THERMOSTAT("Intermatic CA8900 Thermostat"),
	HONEYWELL_TH8320_THERMOSTAT("Honeywell TH8320 Thermostat"),
	REMOTEC_ZXT120_THERMOSTAT("Remotec ZXT-120 Thermostat"),
	DOORLOCK("Door Lock"),
	DEADBOLT("Deadbolt"),
	KWIKSET_DEADBOLT("Kwikset Deadbolt"),
	DOORWINDOW_SENSOR("Door/Window Sensor"),
	GAS_TIMER("Gas Timer"),
	BINARY_SENSOR("Binary Sensor"),
	MULTILEVEL_SENSOR("Multilevel Sensor"),
	MOTION_SENSOR("Motion Sensor"),
	SMOKE_SENSOR("Smoke Sensor"),
	FLOOD_SENSOR("Flood Sensor"),
	CO_SENSOR("CO Sensor"),
	TAMPER_SENSOR("Tamper Sensor"),
	OVERHEAT_SENSOR("Overheat Sensor"),
	HSM_MOTION_SENSOR("HSM Motion Sensor"),
	TEMPERATURE_SENSOR("Temperature Sensor"),
	LUMINANCE_PERCENTAGE_SENSOR("Luminance Sensor"),
	LUMINANCE_LUX_SENSOR("Luminance Sensor (lux)"),
	RELATIVE_HUMIDITY_SNESOR("Humidity Sensor"),
	UV_SENSOR("UV Sensor"),
	HUE_LIGHT("Hue Light"),
	SIREN("Siren"),
	BUTTON("Button"),
	REPEATER("Repeater"),
	SHADE("Shade"),
	ZWAVE_BASIC("Z-Wave Device"),
	UNKNOWN("Unknown Device"),
	ZWAVE_CONTROLLER("Z-Wave Controller"),
	/**
	 * Shows the same label as ZWAVE_CONTROLLER; only the constant names differ, so toString cannot
	 * tell the two apart but fromKind can.
	 */
	ZW_CONTROLLER("Z-Wave Controller"),
	IPCAM("IP Camera"),
	DIRECT_CAM("Direct Camera"),
	VOICE_PLAYER("Voice Player");

	private final String name;

	private DeviceType(final String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public final String getDescription() {
		return this.name;
	}

	@Override
	public final String toString() {
		return this.name;
	}

	/**
	 * The type whose lower-case name is the kind, UNKNOWN when none is.
	 */
	public static DeviceType fromKind(final String kind) {
		// Checked first because upper-casing "relative_humidity_sensor" gives no constant name;
		// HumiditySensorDevice reports this kind.
		if ("relative_humidity_sensor".equals(kind))
			return RELATIVE_HUMIDITY_SNESOR;
		try {
			// Locale.US keeps the case mapping fixed whatever the device language, so "dimmer"
			// becomes DIMMER. A null kind throws NullPointerException here, which is not caught.
			return valueOf(kind.toUpperCase(Locale.US));
		} catch (final IllegalArgumentException e) {
			// Any kind that names no constant, for example "electric_meter2", ends here rather
			// than failing.
			return UNKNOWN;
		}
	}
}
