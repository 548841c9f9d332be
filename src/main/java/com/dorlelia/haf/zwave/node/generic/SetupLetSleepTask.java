package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Tells the node it may sleep; a node without the wake-up class completes at once.
 */
final class SetupLetSleepTask extends ChainTask {
    SetupLetSleepTask(GenericMultiChannel node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        if (node.pollCommandClass != null) {
            node.pollCommandClass.letSleep(result);
        } else {
            result.complete();
        }
    }

    final GenericMultiChannel node;
}
