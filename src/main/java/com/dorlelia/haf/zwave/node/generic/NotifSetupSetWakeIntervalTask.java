/*
 * A chain step that writes the notification node's wake interval, reading wakeInterval when the
 * step executes.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Writes wakeInterval as the node's wake interval; a node without the wake-up class completes at once.
 */
final class NotifSetupSetWakeIntervalTask extends ChainTask {
    NotifSetupSetWakeIntervalTask(GenericNotification node, String tag) {
        super(tag);
        this.node = node;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        // The wake-up class may be null, so the step checks it and completes the result itself
        // instead of leaving the chain waiting.
        if (node.wakeUpCommandClass != null) {
            node.wakeUpCommandClass.setWakeInterval(node.wakeInterval, result);
        } else {
            result.complete();
        }
    }

    final GenericNotification node;
}
