/*
 * A public chain step that asks the node whether an association request is pending and, if so,
 * lets the node handle it with the chain's result callback.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.node.ZwaveNode;

/**
 * Serves a pending association request if there is one; otherwise it completes at once so the
 * chain never waits.
 */
public final class PendingAssociationTask extends ChainTask {
    public PendingAssociationTask(ZwaveNode node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        // The check happens at execute time, so a request that became pending after the chain was
        // built is still served.
        if (node.hasPendingAssociation()) {
            node.handlePendingAssociation(result);
        } else {
            result.complete();
        }
    }

    final ZwaveNode node;
}
