/*
 * Builds a table, once at class initialisation, that gives each listed DeviceType constant a small
 * case number from 1 to 46, so code can branch on a device type with an int switch over
 * DEVICE_TYPE_CASES[type.ordinal()]. The table is filled at runtime from the ordinals of the enum
 * as loaded, so each case number stays tied to its constant and not to the constant's position in
 * the enum. Each entry is written in its own try block, so the table is still built when some
 * listed constant is absent from the loaded enum.
 */
package com.dorlelia.home;

final class DeviceTypeSwitchMap {
    /**
     * Indexed by ordinal, each slot holds the case number for that constant. A constant given no
     * entry below reads as 0, because a new int array starts zeroed, so 0 acts as the "no case"
     * value.
     */
    static final int[] DEVICE_TYPE_CASES;
    static {
        // Sized from values().length, so every ordinal of the loaded enum is a valid index and no
        // assignment below can go out of bounds.
        DEVICE_TYPE_CASES = new int[com.dorlelia.haf.devices.DeviceType.values().length];
        // A reference to a constant the loaded enum lacks throws NoSuchFieldError. Catching it per
        // entry leaves only that slot at 0 and lets every later entry still be filled.
        try {
            // For example, if BINARY_SWITCH had ordinal 4, slot 4 would hold 1, and a lookup for
            // BINARY_SWITCH would give case 1 wherever the constant sits in the enum.
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.BINARY_SWITCH.ordinal()]
                    = 1;
        }
        catch (NoSuchFieldError ignored) {
        }
        // Every block follows the same pattern: one ordinal slot receives a fixed number one
        // higher than the block before it.
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.WALL_SWITCH.ordinal()]
                    = 2;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.SMART_SWITCH.ordinal()]
                    = 3;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.MULTICOLOR_LIGHT.ordinal()]
                    = 4;
        }
        catch (NoSuchFieldError ignored) {
        }
        // MICASA_SMART_SWITCH is a separate case, 5, from SMART_SWITCH, which is 3, so a switch
        // must handle each one.
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.MICASA_SMART_SWITCH.ordinal()]
                    = 5;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.POWER_PLUG.ordinal()]
                    = 6;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.RECEPTACLE.ordinal()]
                    = 7;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.MULTILEVEL_SWITCH.ordinal()]
                    = 8;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.DIMMER.ordinal()]
                    = 9;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.SMART_DIMMER.ordinal()]
                    = 10;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.ELECTRIC_METER.ordinal()]
                    = 11;
        }
        catch (NoSuchFieldError ignored) {
        }
        // Numbers follow the order of this listing, not the enum's order. THERMOSTAT gets 12, and
        // the three named thermostat models right after it get 13 to 15, each as its own case.
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.THERMOSTAT.ordinal()]
                    = 12;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.INTERMATIC_CA8900_THERMOSTAT.ordinal()]
                    = 13;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.HONEYWELL_TH8320_THERMOSTAT.ordinal()]
                    = 14;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.REMOTEC_ZXT120_THERMOSTAT.ordinal()]
                    = 15;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.DOORLOCK.ordinal()]
                    = 16;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.DEADBOLT.ordinal()]
                    = 17;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.KWIKSET_DEADBOLT.ordinal()]
                    = 18;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.DOORWINDOW_SENSOR.ordinal()]
                    = 19;
        }
        catch (NoSuchFieldError ignored) {
        }
        // GAS_TIMER, case 20, falls between the door/window sensor and the binary sensor. The
        // numbers carry no grouping by kind, only position in this listing.
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.GAS_TIMER.ordinal()]
                    = 20;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.BINARY_SENSOR.ordinal()]
                    = 21;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.MULTILEVEL_SENSOR.ordinal()]
                    = 22;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.MOTION_SENSOR.ordinal()]
                    = 23;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.SMOKE_SENSOR.ordinal()]
                    = 24;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.FLOOD_SENSOR.ordinal()]
                    = 25;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.CO_SENSOR.ordinal()]
                    = 26;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.TAMPER_SENSOR.ordinal()]
                    = 27;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.OVERHEAT_SENSOR.ordinal()]
                    = 28;
        }
        catch (NoSuchFieldError ignored) {
        }
        // HSM_MOTION_SENSOR is a separate case, 29, from MOTION_SENSOR, which is 23, so each needs
        // its own branch.
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.HSM_MOTION_SENSOR.ordinal()]
                    = 29;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.TEMPERATURE_SENSOR.ordinal()]
                    = 30;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.LUMINANCE_PERCENTAGE_SENSOR.ordinal()]
                    = 31;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.LUMINANCE_LUX_SENSOR.ordinal()]
                    = 32;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.RELATIVE_HUMIDITY_SNESOR.ordinal()]
                    = 33;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.UV_SENSOR.ordinal()]
                    = 34;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.HUE_LIGHT.ordinal()]
                    = 35;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.SIREN.ordinal()]
                    = 36;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.BUTTON.ordinal()]
                    = 37;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.REPEATER.ordinal()]
                    = 38;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.SHADE.ordinal()]
                    = 39;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.ZWAVE_BASIC.ordinal()]
                    = 40;
        }
        catch (NoSuchFieldError ignored) {
        }
        // UNKNOWN has its own case, 41, so an unknown device type is a real case, unlike a
        // constant with no entry here, which reads as 0.
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.UNKNOWN.ordinal()]
                    = 41;
        }
        catch (NoSuchFieldError ignored) {
        }
        // ZWAVE_CONTROLLER and ZW_CONTROLLER are separate constants with separate cases, 42 and
        // 43, and a switch on this table must treat them separately.
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.ZWAVE_CONTROLLER.ordinal()]
                    = 42;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.ZW_CONTROLLER.ordinal()]
                    = 43;
        }
        catch (NoSuchFieldError ignored) {
        }
        // IPCAM and DIRECT_CAM get adjacent but separate cases, 44 and 45.
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.IPCAM.ordinal()]
                    = 44;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.DIRECT_CAM.ordinal()]
                    = 45;
        }
        catch (NoSuchFieldError ignored) {
        }
        // VOICE_PLAYER holds the highest case, 46. A constant added to the enum without an entry
        // here reads as 0, so it reaches the default branch of a switch whose cases are 1 to 46.
        try {
            DEVICE_TYPE_CASES[com.dorlelia.haf.devices.DeviceType.VOICE_PLAYER.ordinal()]
                    = 46;
        }
        catch (NoSuchFieldError ignored) {
        }
    }
}
