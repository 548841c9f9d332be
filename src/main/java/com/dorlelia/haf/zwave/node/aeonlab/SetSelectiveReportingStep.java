/*
 * Chain step that writes the meter's selective-reporting parameter as the single byte 0x0E through
 * the configuration handler, with the result delivered through the chain's callback.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class SetSelectiveReportingStep extends ChainTask {

    final HomeEnergyMeter meter;
    
    SetSelectiveReportingStep(HomeEnergyMeter meter, String description){
        super(description);
        this.meter = meter;
    }
    
    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        // The chain argument is unused; the callback is handed straight to the write, so the step
        // reports exactly what the write reports.
        meter.configHandler.set(HomeEnergyMeterParameter.SELECTIVE_REPORTING.number,
                new byte[]{0x0E}, callback);
        
    }
}
