/*
 * A chain step for ZD2102 that sends wakeIntervalSeconds, read at execute time, to the node's
 * wakeUpCommand with the chain's result callback; wakeUpCommand must be set.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Writes wakeIntervalSeconds as the node's wake interval.
 */
final class SetWakeInterval extends ChainTask {
    SetWakeInterval(ZD2102 node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.wakeUpCommand.setWakeInterval(node.wakeIntervalSeconds, result);
    }

    final ZD2102 node;
}
