/*
 * Chain step that writes the meter's accumulate-kWh configuration parameter as a single zero byte
 * through the meter's configuration handler, with the result delivered through the chain's
 * callback.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class DisableAccumulateKwhStep extends ChainTask {

    final HomeEnergyMeter meter;
    
    DisableAccumulateKwhStep(HomeEnergyMeter meter, String description){
        super(description);
        this.meter = meter;
    }
    
    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        // The chain argument is not used; the parameter number comes from the enum constant, and
        // the callback is handed straight to the write.
        meter.configHandler.set(HomeEnergyMeterParameter.ACCUMULATE_KWH_ENERGY.number,
                new byte[]{0x00}, callback);
    }
}
