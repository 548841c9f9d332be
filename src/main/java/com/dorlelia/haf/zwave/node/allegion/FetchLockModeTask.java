/*
 * Chain step that asks the lock node's userCodeHandler for the lock state. It hands over the
 * chain's callback, so the chain waits on that reply before its next task.
 */
package com.dorlelia.haf.zwave.node.allegion;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Chain step that fetches the lock state through the node's handler. The node must have been
 * attached.
 */
final class FetchLockModeTask extends ChainTask {
    final BE469NX node;
    
    FetchLockModeTask(BE469NX node, String info) {
        super(info);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain taskChain, ApiCallback callback) {
        node.userCodeHandler.fetchLockState(callback);
    }

}
