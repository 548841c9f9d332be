/*
 * Closing step of the FGMS001 wake-up chain, after the values have been fetched. It hands the
 * chain's callback to the sleep request, ending that chain when the request completes.
 */
package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * A Task in a TaskChain that lets the node sleep at the end of a wake-up.
 */
final class WakeUpSleepHandler extends ChainTask {
    final FGMS001 device;

    WakeUpSleepHandler(FGMS001 device, String tag) {
        super(tag);
        this.device = device;
    }

    @Override
	public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
		device.wakeUpCommand.letSleep(apiCallback);
	}
}
