/*
 * Chain step that sets parameter 101 to a four-byte mask through the node's setupHandler, and
 * completes through the chain's result callback.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Parameter 101: report group 1 carries kWh (0x08) and W (0x04).
 */
final class IlluminatorReport1Step extends ChainTask {
    IlluminatorReport1Step(SmartIlluminator node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        // The last byte, 0x0C, is 0x08 | 0x04 (8 + 4 = 12), the two bits named above. The three
        // higher bytes stay zero.
        node.setupHandler.setParameter((byte) 101, new byte[]{0, 0, 0, 0x0C}, result);
    }

    final SmartIlluminator node;
}
