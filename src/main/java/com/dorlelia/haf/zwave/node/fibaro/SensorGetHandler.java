package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * A Task in a TaskChain used to request a sensor reading.
 */
final class SensorGetHandler extends ChainTask {
    final FGMS001 device;

    SensorGetHandler(FGMS001 device, String tag) {
        super(tag);
        this.device = device;
    }

    @Override
	public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
		device.multilevelSensor.get(apiCallback);
	}
}
