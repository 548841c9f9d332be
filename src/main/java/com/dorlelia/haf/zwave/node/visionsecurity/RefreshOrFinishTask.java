package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Serves a pending association request if there is one; otherwise it completes at once so the
 * chain never waits.
 */
final class RefreshOrFinishTask extends ChainTask {
    RefreshOrFinishTask(ZP3102 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        if (zp.hasPendingAssocRequest()) {
            zp.handlePendingAssocRequest(result);
        } else {
            result.complete();
        }
    }

    final ZP3102 zp;
}
