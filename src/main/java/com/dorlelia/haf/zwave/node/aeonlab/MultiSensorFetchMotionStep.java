/*
 * Chain step that sends a get through the node's basicHandler. It passes the chain's result
 * callback through, so the step ends with that request.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Asks for the basic report, which carries the motion state.
 */
final class MultiSensorFetchMotionStep extends ChainTask {
    MultiSensorFetchMotionStep(ZW100A node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.basicHandler.get(result);
    }

    final ZW100A node;
}
