/*
 * Chain step that sends a get through the node's switchHandler. The chain's result callback is
 * handed over unchanged and ends the step.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Asks for the switch level.
 */
final class IlluminatorFetchSwitchStep extends ChainTask {
    IlluminatorFetchSwitchStep(SmartIlluminator node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.switchHandler.get(result);
    }

    final SmartIlluminator node;
}
