/*
 * A chain step reading the temperature with scale 0 through the node's sensor command class,
 * passing the chain's result callback on.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.command2.SensorType;

/**
 * Asks for the temperature (Celsius) when the node has a temperature sensor.
 */
final class SensorFetchTemperatureTask extends ChainTask {
    SensorFetchTemperatureTask(GenericMultilevelSensor node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        // The temperatureSensor check decides whether to ask; when it is null the step completes
        // at once so the chain continues.
        if (node.temperatureSensor != null) {
            node.sensorCommandClass.get(SensorType.Temperature, 0, result);
        } else {
            result.complete();
        }
    }

    final GenericMultilevelSensor node;
}
