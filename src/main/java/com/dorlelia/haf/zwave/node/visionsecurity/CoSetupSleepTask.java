package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Tells the node it may sleep; the last step of setup and of each wake-up.
 */
final class CoSetupSleepTask extends ChainTask {
    CoSetupSleepTask(ZS6301 node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.configuration.letSleep(result);
    }

    final ZS6301 node;
}
