/*
 * A chain step reading the multilevel sensor's luminance with scale 1; a null luminanceLuxSensor
 * means the node lacks that sensor.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.command2.SensorType;

/**
 * Asks for the luminance in lux when the node has that sensor.
 */
final class SensorFetchLuminanceLuxTask extends ChainTask {
    SensorFetchLuminanceLuxTask(GenericMultilevelSensor node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        // Completing at once when the sensor is absent lets the chain continue without sending a
        // request.
        if (node.luminanceLuxSensor != null) {
            node.sensorCommandClass.get(SensorType.Luminance, 1, result);
        } else {
            result.complete();
        }
    }

    final GenericMultilevelSensor node;
}
