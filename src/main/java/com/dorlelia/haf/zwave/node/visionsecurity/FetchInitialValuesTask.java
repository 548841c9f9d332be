/*
 * Chain step that starts its own nested TaskChain of luminance, temperature, humidity and battery
 * fetches for a ZP3111, in that order. The nested chain is given the outer step's callback, so the
 * outer chain moves on when the nested chain reports through it.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class FetchInitialValuesTask extends ChainTask {
    FetchInitialValuesTask(ZP3111 zp, String tag) {
        super(tag);
        this.zp = zp;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        new TaskChain("VisionSecurity ZP3111 MultiSensor 4 in 1 fetch devices", result)
                .addTask(new LuminanceFetchTask(zp, "luminance sensor"))
                .addTask(new TemperatureFetchTask(zp, "temperature sensor"))
                .addTask(new HumidityFetchTask(zp, "humidity sensor"))
                .addTask(new BatteryFetchTask(zp.batteryCommands, "battery"))
                .start();
    }

    final ZP3111 zp;
}
