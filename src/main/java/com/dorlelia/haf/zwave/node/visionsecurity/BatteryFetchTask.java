package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Asks for the battery level.
 */
final class BatteryFetchTask extends ChainTask {
    BatteryFetchTask(ZP3111 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        zp.wakeUpCommands.get(result);
    }

    final ZP3111 zp;
}
