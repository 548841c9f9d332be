package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Asks for the battery level; a node without the battery class completes at once.
 */
final class SensorFetchBatteryTask extends ChainTask {
    SensorFetchBatteryTask(GenericMultilevelSensor node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        if (node.primaryCommandClass != null) {
            node.primaryCommandClass.get(result);
        } else {
            result.complete();
        }
    }

    final GenericMultilevelSensor node;
}
