/*
 * Builds a table that turns a DeviceType into a fixed case number, so a switch can read
 * DEVICE_TYPE_CASES[type.ordinal()] instead of switching on the enum itself. The static
 * initializer fills the table once, when the class is first used. The JVM runs that initializer a
 * single time per class loader, so every reader sees the full table. The numbers run from 1 to 46
 * in the order of the blocks below, one per constant. The slots they are stored in follow
 * DeviceType's own declaration order.
 */
package com.dorlelia.home;

import com.dorlelia.haf.devices.DeviceType;

// Maps DeviceType ordinals to switch case indices
final class DeviceTypeCases
{
	/**
	 * Sized from the DeviceType constants present at class load, so every ordinal indexes inside
	 * the array. Slots never assigned stay 0, which matches none of the case numbers 1 to 46.
	 */
	static final int[] DEVICE_TYPE_CASES = new int[DeviceType.values().length];

	/**
	 * Each constant is looked up in its own try block. If DeviceType no longer has one of these
	 * constants, only that entry is skipped, and the rest of the table still fills.
	 */
	static
	{
		// NoSuchFieldError comes from resolving the constant, so the constant reference and its
		// ordinal() call must both sit inside the try. An assignment moved out of it would fail
		// the whole class initialization instead of skipping one entry.
		try
		{
			// Case numbers must stay distinct and unchanged, because they are read only through
			// this array by ordinal.
			DEVICE_TYPE_CASES[DeviceType.BINARY_SWITCH.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// Example: if WALL_SWITCH were declared second in DeviceType, its ordinal 1 would hold
			// the value 2, and a switch reading this table would go to case 2 for it.
			DEVICE_TYPE_CASES[DeviceType.WALL_SWITCH.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.SMART_SWITCH.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.MULTICOLOR_LIGHT.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.MICASA_SMART_SWITCH.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.POWER_PLUG.ordinal()] = 6;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.RECEPTACLE.ordinal()] = 7;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// A constant added to DeviceType later makes the array one longer at load. Its slot
			// holds 0 until a block like this one gives it a number, so a switch falls to its
			// default for it.
			DEVICE_TYPE_CASES[DeviceType.MULTILEVEL_SWITCH.ordinal()] = 8;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.DIMMER.ordinal()] = 9;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.SMART_DIMMER.ordinal()] = 10;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.ELECTRIC_METER.ordinal()] = 11;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.THERMOSTAT.ordinal()] = 12;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.INTERMATIC_CA8900_THERMOSTAT.ordinal()] = 13;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.HONEYWELL_TH8320_THERMOSTAT.ordinal()] = 14;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.REMOTEC_ZXT120_THERMOSTAT.ordinal()] = 15;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.DOORLOCK.ordinal()] = 16;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.DEADBOLT.ordinal()] = 17;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// Each block writes a different slot, so the blocks may be reordered without changing
			// the table, as long as each constant keeps its number.
			DEVICE_TYPE_CASES[DeviceType.KWIKSET_DEADBOLT.ordinal()] = 18;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.DOORWINDOW_SENSOR.ordinal()] = 19;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.GAS_TIMER.ordinal()] = 20;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.BINARY_SENSOR.ordinal()] = 21;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.MULTILEVEL_SENSOR.ordinal()] = 22;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.MOTION_SENSOR.ordinal()] = 23;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.SMOKE_SENSOR.ordinal()] = 24;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.FLOOD_SENSOR.ordinal()] = 25;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.CO_SENSOR.ordinal()] = 26;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.TAMPER_SENSOR.ordinal()] = 27;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.OVERHEAT_SENSOR.ordinal()] = 28;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.HSM_MOTION_SENSOR.ordinal()] = 29;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.TEMPERATURE_SENSOR.ordinal()] = 30;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.LUMINANCE_PERCENTAGE_SENSOR.ordinal()] = 31;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.LUMINANCE_LUX_SENSOR.ordinal()] = 32;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// The constant is named exactly as DeviceType spells it; a DeviceType without this
			// exact constant makes the block skip and leaves that slot at 0.
			DEVICE_TYPE_CASES[DeviceType.RELATIVE_HUMIDITY_SNESOR.ordinal()] = 33;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.UV_SENSOR.ordinal()] = 34;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.HUE_LIGHT.ordinal()] = 35;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.SIREN.ordinal()] = 36;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.BUTTON.ordinal()] = 37;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.REPEATER.ordinal()] = 38;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.SHADE.ordinal()] = 39;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.ZWAVE_BASIC.ordinal()] = 40;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// UNKNOWN gets its own case number, 41, so it is told apart from an unmapped type (0).
			DEVICE_TYPE_CASES[DeviceType.UNKNOWN.ordinal()] = 41;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.ZWAVE_CONTROLLER.ordinal()] = 42;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// ZW_CONTROLLER and ZWAVE_CONTROLLER are separate constants and get separate numbers,
			// 43 and 42, so a switch can treat them differently.
			DEVICE_TYPE_CASES[DeviceType.ZW_CONTROLLER.ordinal()] = 43;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.IPCAM.ordinal()] = 44;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			DEVICE_TYPE_CASES[DeviceType.DIRECT_CAM.ordinal()] = 45;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// 46 is the highest number written; any slot still 0 after this block belongs to a
			// constant not listed here.
			DEVICE_TYPE_CASES[DeviceType.VOICE_PLAYER.ordinal()] = 46;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
