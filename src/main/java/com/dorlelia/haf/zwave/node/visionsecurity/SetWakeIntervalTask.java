/*
 * Chain step that sends the ZP3111's wakeInterval field to the node; the field is read when the
 * step runs, so any earlier fitting by onIntervalCapabilities is what gets sent.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class SetWakeIntervalTask extends ChainTask {
    SetWakeIntervalTask(ZP3111 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        zp.wakeUpCommands.setWakeInterval(zp.wakeInterval, result);
    }

    final ZP3111 zp;
}
