package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Reads the wake interval of the node; a node without the wake-up class completes at once.
 */
final class NotifSetupGetWakeIntervalTask extends ChainTask {
    NotifSetupGetWakeIntervalTask(GenericNotification node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        if (node.pollCommandClass != null) {
            node.pollCommandClass.getWakeInterval(result);
        } else {
            result.complete();
        }
    }

    final GenericNotification node;
}
