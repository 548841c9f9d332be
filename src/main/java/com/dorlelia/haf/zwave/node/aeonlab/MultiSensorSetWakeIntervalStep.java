/*
 * Chain step that reads the node's wakeInterval field when it runs, not when it is built, and
 * passes it to wakeUpHandler.setWakeInterval with the chain's callback.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Writes wakeInterval as the node's wake interval.
 */
final class MultiSensorSetWakeIntervalStep extends ChainTask {
    MultiSensorSetWakeIntervalStep(ZW100A node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.wakeUpHandler.setWakeInterval(node.wakeInterval, result);
    }

    final ZW100A node;
}
