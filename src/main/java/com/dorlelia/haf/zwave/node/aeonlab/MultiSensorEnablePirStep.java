/*
 * Chain step that writes parameter 4 as the single byte 1 through the ZW100A node's
 * associationHandler. The step ends when the result callback completes.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Parameter 4: the motion (PIR) sensor is enabled.
 */
final class MultiSensorEnablePirStep extends ChainTask {
    MultiSensorEnablePirStep(ZW100A node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.associationHandler.setParameter((byte) 4, new byte[]{1}, result);
    }

    final ZW100A node;
}
