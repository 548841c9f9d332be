/*
 * A chain step for multi channel nodes that hands the chain's result callback to
 * fetchDeviceValues, which must complete or fail it for the chain to move on.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Reads the node's values, at setup and at each wake-up.
 */
final class SetupFetchInitialValuesTask extends ChainTask {
    SetupFetchInitialValuesTask(GenericMultiChannel node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.fetchDeviceValues(result);
    }

    final GenericMultiChannel node;
}
