/*
 * Chain step that writes the meter's reset-report-group parameter as four zero bytes through the
 * configuration handler, with the result delivered through the chain's callback.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class ResetReportGroupStep extends ChainTask {

    final HomeEnergyMeter meter;
    
    ResetReportGroupStep(HomeEnergyMeter meter, String description){
        super(description);
        this.meter = meter;
    }
    
    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        // The payload length of four fixes the size of the value sent; the chain argument is
        // unused.
        meter.configHandler.set(HomeEnergyMeterParameter.RESET_REPORT_GROUP.number,
                new byte[]{0, 0, 0, 0},
                callback);
        
    }
}
