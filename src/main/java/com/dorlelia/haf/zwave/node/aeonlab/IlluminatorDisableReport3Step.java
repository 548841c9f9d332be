/*
 * Chain step that writes configuration parameter 103 as four zero bytes through the node's
 * setupHandler. It hands over the chain's result callback, so the chain waits on that write.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Parameter 103: report group 3 carries nothing.
 */
final class IlluminatorDisableReport3Step extends ChainTask {
    IlluminatorDisableReport3Step(SmartIlluminator node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.setupHandler.setParameter((byte) 103, new byte[]{0, 0, 0, 0}, result);
    }

    final SmartIlluminator node;
}
