package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.command2.SensorType;

/**
 * Requests scale 0. onSensorValue converts only scale 1 (Fahrenheit), so a scale 0 reply is
 * stored unconverted.
 */
final class TemperatureFetchTask extends ChainTask {
    TemperatureFetchTask(ZP3111 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        zp.sensorCommands.get(SensorType.Temperature, 0, result);
    }

    final ZP3111 zp;
}
