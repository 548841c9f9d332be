package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.commandclass.AlarmType;

final class HeatGetStep extends ChainTask {
    final DKN1000 node;

    HeatGetStep(DKN1000 DKN1000, String str) {
        super(str);
        this.node = DKN1000;
    }

    @Override
    public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        // Requests the heat alarm state from the secondary command class, passing along the
        // chain's callback.
        this.node.secondaryCommandClass.get(AlarmType.Heat, apiCallback);
    }
}
