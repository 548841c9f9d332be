/*
 * Chain step that writes parameter 3 as two bytes through the ZW100A node's associationHandler. It
 * completes through the chain's result callback.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Parameter 3: the motion sensor reports no motion 30 s after the last motion.
 */
final class MultiSensorOffDelayStep extends ChainTask {
    MultiSensorOffDelayStep(ZW100A node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        // Read high byte first, {0, 30} is 0 * 256 + 30 = 30 seconds.
        node.associationHandler.setParameter((byte) 3, new byte[]{0, 30}, result);
    }

    final ZW100A node;
}
