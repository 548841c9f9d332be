/*
 * Chain step that writes the meter's third report-type parameter as four zero bytes through the
 * plain setter, not the flagged one, reporting through the chain's callback.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class ReportType3Step extends ChainTask {

    final HomeEnergyMeter meter;
    
    ReportType3Step(HomeEnergyMeter meter, String description){
        super(description);
        this.meter = meter;
    }
    
    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        // The four zero bytes are spelled out rather than allocated, but the value matches what
        // new byte[4] would give.
        meter.configHandler.set(HomeEnergyMeterParameter.REPORT_TYPE_3.number,
                new byte[]{0x00, 0x00, 0x00, 0x00}, callback);
    }
}
