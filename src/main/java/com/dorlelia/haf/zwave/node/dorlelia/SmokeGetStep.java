package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.commandclass.AlarmType;

final class SmokeGetStep extends ChainTask {
    final DKN1000 node;

    SmokeGetStep(DKN1000 node, String label) {
        super(label);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        // Requests the smoke alarm state from the notification command class, passing along the
        // chain's callback.
        this.node.notificationCommandClass.get(AlarmType.Smoke, apiCallback);
    }
}
