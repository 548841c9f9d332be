/*
 * A chain step for ZD2102vNoti that sends a get on its basic command class with the chain's result
 * callback, so the chain waits for that request to finish.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Asks for the basic report, which carries the door state.
 */
final class DoorFetchDoorWindow extends ChainTask {
    DoorFetchDoorWindow(ZD2102vNoti node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.basicCommand.get(result);
    }

    final ZD2102vNoti node;
}
