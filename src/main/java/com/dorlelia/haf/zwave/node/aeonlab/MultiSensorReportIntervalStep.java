/*
 * Chain step that writes parameter 111 as a four-byte count of seconds, high byte first, through
 * associationHandler. It completes through result.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Parameter 111: report group 1 is sent every 720 s (12 min).
 */
final class MultiSensorReportIntervalStep extends ChainTask {
    MultiSensorReportIntervalStep(ZW100A node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        // 0x02 * 256 + 0xD0 = 512 + 208 = 720. The cast is needed because 0xD0 is 208, above the
        // byte maximum of 127.
        node.associationHandler.setParameter((byte) 111, new byte[]{0, 0, 0x02, (byte) 0xD0}, result);
    }

    final ZW100A node;
}
