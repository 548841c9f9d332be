package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Tells the node it may sleep; the last step of setup and of each wake-up.
 */
final class MultiSensorSetupSleepStep extends ChainTask {
    MultiSensorSetupSleepStep(ZW100A node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.configHandler.letSleep(result);
    }

    final ZW100A node;
}
