/*
 * Wake-up chain step for an SRZ2100 that either hands the chain's callback to the node's
 * pending-association handling or completes it at once. Either way the chain moves on, and both
 * the check and the handling happen when the step executes.
 */
package com.dorlelia.haf.zwave.node.amc;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Wake-up step that handles a queued association only if one exists.
 */
final class PendingAssocTask extends ChainTask {
    final SRZ2100 node;
    
    PendingAssocTask(SRZ2100 node, String info) {
        super(info);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        if (node.hasPendingAssociation()) {
            node.handlePendingAssociation(callback);
        } else {
            callback.complete();
        }
    }

}
