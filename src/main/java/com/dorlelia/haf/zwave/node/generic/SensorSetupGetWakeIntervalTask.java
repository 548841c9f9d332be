package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Reads the wake interval of the node; a node without the wake-up class completes at once.
 */
final class SensorSetupGetWakeIntervalTask extends ChainTask {
    SensorSetupGetWakeIntervalTask(GenericMultilevelSensor node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        if (node.batteryCommandClass != null) {
            node.batteryCommandClass.getWakeInterval(result);
        } else {
            result.complete();
        }
    }

    final GenericMultilevelSensor node;
}
