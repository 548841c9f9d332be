package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.commandclass.AlarmType;

final class HomeSecurityGetStep extends ChainTask {
    final DKN1000 node;

    HomeSecurityGetStep(DKN1000 DKN1000, String str) {
        super(str);
        this.node = DKN1000;
    }

    @Override
    public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        // Requests the home security alarm state from the secondary command class, passing along
        // the chain's callback.
        this.node.secondaryCommandClass.get(AlarmType.HomeSecurity, apiCallback);
    }
}
