/*
 * Chain step that writes parameter 101 as a four-byte mask through the ZW100A node's
 * associationHandler. It ends through the result callback.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Parameter 101: report group 1 carries luminance (0x80), humidity (0x40), temperature (0x20)
 * and battery (0x01).
 */
final class MultiSensorReport1Step extends ChainTask {
    MultiSensorReport1Step(ZW100A node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        // 0xE1 = 0x80 + 0x40 + 0x20 + 0x01 = 128 + 64 + 32 + 1 = 225. The cast is needed because
        // 225 does not fit a signed byte.
        node.associationHandler.setParameter((byte) 101, new byte[]{0, 0, 0, (byte) 0xE1}, result);
    }

    final ZW100A node;
}
