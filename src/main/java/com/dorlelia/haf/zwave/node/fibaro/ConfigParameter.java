/*
 * Each constant holds its parameter number cast to a byte. Every number here, up to 50, is below
 * 128, so the cast keeps it unchanged.
 */
package com.dorlelia.haf.zwave.node.fibaro;

/** Configuration parameters of the FGRM222 that its setup writes. */
enum ConfigParameter {
    VENETIAN_BLIND_MODE_COUNTDOWN_TIME(12),
    SET_LAMELLAS_BACK_TO_PREVIOUS_POSITION(13),
    SWITCH_TYPE(14),
    BLIND_TURN_OFF_TIME(17),
    MOTOR_OPERATION_DETECTION(18),
    MOTOR_OPERATION_TIME(22),
    CALIBRATION_MODE(29),
    RESPONSE_TO_GENERAL_ALARM(30),
    SCENES_ASSOCIATIONS_ACTIVATION(50);

    final byte number;

    ConfigParameter(int number) {
        this.number = (byte) number;
    }
}
