/*
 * First step of the FGMS001 setup chain. The one-byte array is the full parameter value, and the
 * chain's callback moves the setup on once the write completes.
 */
package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * A Task in a TaskChain used to set configuration parameter 24 to 1.
 */
final class TamperModeHandler extends ChainTask {
    final FGMS001 device;

    TamperModeHandler(FGMS001 device, String tag) {
        super(tag);
        this.device = device;
    }

    @Override
	public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
		device.configuration.set((byte) 24,new byte[]{1}, apiCallback);
	}
 }
