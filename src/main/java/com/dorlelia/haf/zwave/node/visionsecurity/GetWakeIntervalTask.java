package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.command2.WakeUpCommandClass;

/**
 * First step of a sleeping node's setup: asks the node for its current wake interval. A node
 * without the wake-up class (a generic driver's) completes at once.
 */
public final class GetWakeIntervalTask extends ChainTask {
    public GetWakeIntervalTask(WakeUpCommandClass wakeUp, String tag) {
        super(tag);
        this.wakeUp = wakeUp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        if (wakeUp != null) {
            wakeUp.getWakeInterval(result);
        } else {
            result.complete();
        }
    }

    final WakeUpCommandClass wakeUp;
}
