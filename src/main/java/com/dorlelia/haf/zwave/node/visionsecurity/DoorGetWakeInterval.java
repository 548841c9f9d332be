package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Reads the wake interval of the node.
 */
final class DoorGetWakeInterval extends ChainTask {
    DoorGetWakeInterval(ZD2102vNoti node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.sensorCommand.getWakeInterval(result);
    }

    final ZD2102vNoti node;
}
