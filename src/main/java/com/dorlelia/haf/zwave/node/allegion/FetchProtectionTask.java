/*
 * Chain step that reads protection state from the node's protectionCc when there is one, passing
 * the chain's callback through. A chain that includes it works whether or not the node has that
 * class.
 */
package com.dorlelia.haf.zwave.node.allegion;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Chain step that fetches protection state when that class is present.
 */
final class FetchProtectionTask extends ChainTask {
    final BE469NX node;
    
    FetchProtectionTask(BE469NX node, String info) {
        super(info);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        // When protectionCc is null, completing right away lets the chain go on to its next task.
        if (node.protectionCc != null) {
            node.protectionCc.get(callback);
        } else {
            callback.complete();
        }
    }

}
