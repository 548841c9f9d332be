/*
 * A chain step for ZS6301 that passes wakeInterval to the node's wakeUpCommands, which is used
 * without a null check and so must be set before the step runs.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Writes wakeInterval as the node's wake interval.
 */
final class CoSetWakeIntervalTask extends ChainTask {
    CoSetWakeIntervalTask(ZS6301 node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.wakeUpCommands.setWakeInterval(node.wakeInterval, result);
    }

    final ZS6301 node;
}
