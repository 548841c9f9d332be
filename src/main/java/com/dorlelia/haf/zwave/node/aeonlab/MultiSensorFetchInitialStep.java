/*
 * Chain step that hands its result callback to the node's fetchDevices. The step therefore lasts
 * exactly as long as that whole fetch does.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Reads every sensor and the battery, at setup and at each wake-up.
 */
final class MultiSensorFetchInitialStep extends ChainTask {
    MultiSensorFetchInitialStep(ZW100A node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.fetchDevices(result);
    }

    final ZW100A node;
}
