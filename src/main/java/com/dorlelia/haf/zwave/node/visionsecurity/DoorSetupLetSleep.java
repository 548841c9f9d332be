package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Tells the node it may sleep; the last step of setup and of each wake-up.
 */
final class DoorSetupLetSleep extends ChainTask {
    DoorSetupLetSleep(ZD2102vNoti node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.sensorCommand.letSleep(result);
    }

    final ZD2102vNoti node;
}
