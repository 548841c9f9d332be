/*
 * A chain step for ZD2102 that sends a get on its sensor command class with the chain's result
 * callback, so the chain moves on only after the request finishes.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Asks for the binary sensor report, which carries the door/window state.
 */
final class FetchDoorWindowTask extends ChainTask {
    FetchDoorWindowTask(ZD2102 node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        node.sensorCommand.get(result);
    }

    final ZD2102 node;
}
