package com.dorlelia.haf.zwave.node.aeonlab;

/**
 * Configuration parameters of the Aeon Labs Home Energy Meter, by number (numbers guessed; the
 * steps give only the names).
 */
enum HomeEnergyMeterParameter {
    VALUES_REPRESENT_VOLTAGE(1), SELECTIVE_REPORTING(3), THRESHOLD_CHANGE_HEM(4), THRESHOLD_CHANGE_CLAMP_1(5),
    THRESHOLD_CHANGE_CLAMP_2(6), THRESHOLD_CHANGE_CLAMP_3(7), PERCENTAGE_CHANGE_HEM(8), PERCENTAGE_CHANGE_CLAMP_1(9),
    PERCENTAGE_CHANGE_CLAMP_2(10), PERCENTAGE_CHANGE_CLAMP_3(11), ACCUMULATE_KWH_ENERGY(12), USING_BATTERY_USB(20),
    RESET_REPORT_GROUP(100), REPORT_TYPE_1(101), REPORT_TYPE_2(102), REPORT_TYPE_3(103), RESET_REPORT_INTERVAL(110),
    REPORT_INTERVAL_1(111), REPORT_INTERVAL_2(112), REPORT_INTERVAL_3(113);

    final byte number;

    HomeEnergyMeterParameter(int number) {
        this.number = (byte) number;
    }
}
