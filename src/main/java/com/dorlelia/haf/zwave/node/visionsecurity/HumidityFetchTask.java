/*
 * A chain step for ZP3111 that requests the humidity at scale 0 through the node's sensor
 * commands, passing the chain's result callback so the chain waits for the answer.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.command2.SensorType;

/**
 * Asks for the humidity reading.
 */
final class HumidityFetchTask extends ChainTask {
    HumidityFetchTask(ZP3111 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        zp.sensorCommands.get(SensorType.Humidity, 0, result);
    }

    final ZP3111 zp;
}
