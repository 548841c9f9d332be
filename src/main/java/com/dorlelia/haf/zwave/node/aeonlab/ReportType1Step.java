/*
 * Chain step that writes the meter's first report-type parameter through the flagged setter,
 * sending a four-byte zero value with the flag set to true and reporting through the chain's
 * callback.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class ReportType1Step extends ChainTask {

    final HomeEnergyMeter meter;
    
    ReportType1Step(HomeEnergyMeter meter, String description){
        super(description);
        this.meter = meter;
    }
    
    @Override
    public final void execute(TaskChain chain, ApiCallback callback) {
        // new byte[4] is zero-filled by Java, so the value sent is four zero bytes; the chain
        // argument is unused.
        meter.configHandler.setParameterWithFlag(HomeEnergyMeterParameter.REPORT_TYPE_1.number,
                new byte[4], true, callback);
    }
}
