package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class NodeInfoStep extends ChainTask {
    final DKN1000 node;

    NodeInfoStep(DKN1000 DKN1000, String str) {
        super(str);
        this.node = DKN1000;
    }

    @Override
    public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        // Requests state from the main command class, passing the chain's callback through.
        this.node.mainCommandClass.get(apiCallback);
    }
}
