/*
 * Chain step that writes parameter 111 as a four-byte count of seconds, high byte first, through
 * the node's setupHandler. It completes through result.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Parameter 111: report group 1 is sent every 600 s (10 min).
 */
final class IlluminatorReportIntervalStep extends ChainTask {
    IlluminatorReportIntervalStep(SmartIlluminator node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        // 0x02 * 256 + 0x58 = 512 + 88 = 600 seconds, and the two leading zero bytes add nothing.
        node.setupHandler.setParameter((byte) 111, new byte[]{0, 0, 0x02, 0x58}, result);
    }

    final SmartIlluminator node;
}
