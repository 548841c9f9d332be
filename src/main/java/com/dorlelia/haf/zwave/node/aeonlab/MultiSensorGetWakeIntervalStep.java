package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Reads the wake interval of the node.
 */
final class MultiSensorGetWakeIntervalStep extends ChainTask {
    MultiSensorGetWakeIntervalStep(ZW100A node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.configHandler.getWakeInterval(result);
    }

    final ZW100A node;
}
