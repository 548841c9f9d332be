/*
 * Chain step that writes parameter 102 as four zero bytes through the ZW100A node's
 * associationHandler. It passes the chain's result callback straight on.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Parameter 102: report group 2 carries nothing.
 */
final class MultiSensorDisableReport2Step extends ChainTask {
    MultiSensorDisableReport2Step(ZW100A node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.associationHandler.setParameter((byte) 102, new byte[]{0, 0, 0, 0}, result);
    }

    final ZW100A node;
}
