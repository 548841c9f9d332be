/*
 * Chain step used both at setup and on wake-up. It runs FGMS001.fetchDeviceValues, which starts a
 * nested chain whose final callback is this step's callback.
 */
package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * A Task in a TaskChain that reads the device values.
 */
final class FetchValuesHandler extends ChainTask {
    final FGMS001 device;

    FetchValuesHandler(FGMS001 device, String tag) {
        super(tag);
        this.device = device;
    }

    @Override
	public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
		FGMS001.fetchDeviceValues(device, apiCallback);
	}
}
