/*
 * A chain step that calls the static ZD2102.fetchSensorValues with the node and the chain's result
 * callback, which must complete or fail for the chain to advance.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Reads the door/window state and the battery, at setup and at each wake-up.
 */
final class FetchInitialValues extends ChainTask {
    FetchInitialValues(ZD2102 node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        ZD2102.fetchSensorValues(node, result);
    }

    final ZD2102 node;
}
