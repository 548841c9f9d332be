package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Reads the wake interval of the node.
 */
final class CoGetWakeIntervalTask extends ChainTask {
    CoGetWakeIntervalTask(ZS6301 node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.configuration.getWakeInterval(result);
    }

    final ZS6301 node;
}
