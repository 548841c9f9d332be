/*
 * Configuration parameter numbers of the G2, stored as bytes; BASIC_REPORT_VAL is parameter 1.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

/**
 * Configuration parameters of the Aeon Labs Door/Window Sensor G2, by number.
 */
enum DoorWindowG2Parameter {
    BASIC_REPORT_VAL(1);

    final byte number;

    DoorWindowG2Parameter(int number) {
        this.number = (byte) number;
    }
}
