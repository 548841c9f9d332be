/*
 * Chain step that asks a ZP3102's wake-up command class for its wake interval and passes the
 * chain's callback to that request unchanged.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class FetchWakeIntervalTask extends ChainTask {
    FetchWakeIntervalTask(ZP3102 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        zp.wakeUpCommand.getWakeInterval(result);
    }

    final ZP3102 zp;
}
