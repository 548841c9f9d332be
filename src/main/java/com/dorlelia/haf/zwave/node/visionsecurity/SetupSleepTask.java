package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.command2.PollCommandClass;

/**
 * Last step of a sleeping node's setup or wake-up: lets the node sleep through its configuration
 * class. A node without the wake-up class (a generic driver's) completes at once.
 */
public final class SetupSleepTask extends ChainTask {
    public SetupSleepTask(PollCommandClass configuration, String tag) {
        super(tag);
        this.configuration = configuration;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        if (configuration != null) {
            configuration.letSleep(result);
        } else {
            result.complete();
        }
    }

    final PollCommandClass configuration;
}
