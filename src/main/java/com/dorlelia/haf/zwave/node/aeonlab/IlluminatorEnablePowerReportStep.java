/*
 * Chain step that writes configuration parameter 90 as the single byte 1 through the node's
 * setupHandler. The step completes through the result callback the chain supplies.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Parameter 90: power changes are reported.
 */
final class IlluminatorEnablePowerReportStep extends ChainTask {
    IlluminatorEnablePowerReportStep(SmartIlluminator node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.setupHandler.setParameter((byte) 90, new byte[]{1}, result);
    }

    final SmartIlluminator node;
}
