/*
 * Writes 0 into configuration parameter 1 of a ZCOMBO node as one step of a TaskChain.
 */
package com.dorlelia.haf.zwave.node.firstalert;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * A Task in a TaskChain used to set configuration parameter 1 to 0.
 */
final class ConfigurationSetHandler extends ChainTask {
    final ZCOMBO device;

    ConfigurationSetHandler(ZCOMBO device, String tag) {
        super(tag);
        this.device = device;
    }

    @Override
    public final void execute(TaskChain taskChain, ApiCallback apiCallback) {
        // The parameter number is cast to byte for the configuration command, and apiCallback
        // carries its result back.
        device.configCommand.set((byte) 1, new byte[]{0}, apiCallback);
    }
}
