/*
 * A public chain step shared by node drivers that passes the chain's result callback to letSleep
 * on the given wake-up class.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.command2.WakeUpCommandClass;

/**
 * Last step of a sleeping node's setup or wake-up: lets the node sleep through its wake-up
 * class. A node without the wake-up class (a generic driver's) completes at once.
 */
public final class LetSleepTask extends ChainTask {
    public LetSleepTask(WakeUpCommandClass wakeUp, String tag) {
        super(tag);
        this.wakeUp = wakeUp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        // Completing directly on null keeps the chain from waiting on a callback that nothing
        // would call.
        if (wakeUp != null) {
            wakeUp.letSleep(result);
        } else {
            result.complete();
        }
    }

    final WakeUpCommandClass wakeUp;
}
