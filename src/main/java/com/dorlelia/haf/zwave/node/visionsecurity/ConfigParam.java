/*
 * Each parameter pairs the string key that fromKey matches with the byte number sent in a
 * configuration set.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

/**
 * The configuration parameters of the Vision curtain relay module: its key in the device's
 * parameter list and its parameter number.
 */
enum ConfigParam {
    UP_OUTPUT_TIME("up_output_time", 1), STOP_OUTPUT_TIME("stop_output_time", 2), DOWN_OUTPUT_TIME("down_output_time", 3);

    final String key;
    final byte number;

    ConfigParam(String key, int number) {
        this.key = key;
        this.number = (byte) number;
    }

    static ConfigParam fromKey(String key) {
        for (ConfigParam param : values())
            if (param.key.equals(key))
                return param;
        // An unknown key throws instead of returning null, so callers never get a parameter with
        // no number.
        throw new IllegalArgumentException("unknown parameter " + key);
    }
}
