/*
 * A chain step that hands the ZS6301 node's fetchInitialValues the chain's result callback; that
 * method must finish it for the chain to continue.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Reads the node's values, at setup and at each wake-up.
 */
final class CoFetchInitialValuesTask extends ChainTask {
    CoFetchInitialValuesTask(ZS6301 node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.fetchInitialValues(result);
    }

    final ZS6301 node;
}
