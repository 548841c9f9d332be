/*
 * Setup step that sends device.wakeInterval, read when the step executes, so the interval set in
 * the FGMS001 constructor is what goes to the node unless it was changed before.
 */
package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * A Task in a TaskChain used to write the wake interval.
 */
final class WakeIntervalHandler extends ChainTask {
    final FGMS001 device;

    WakeIntervalHandler(FGMS001 device, String tag) {
        super(tag);
        this.device = device;
    }

    @Override
	public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
		device.wakeUpCommand.setWakeInterval(device.wakeInterval, apiCallback);
	}
}
