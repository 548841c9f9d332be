/*
 * Routes meter reports from the Smart Illuminator to the node. Readings on the KWh scale go to
 * onKwhReport, and every other scale goes to onWattReport.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.zwave.commandclass.MeterRateType;
import com.dorlelia.haf.zwave.commandclass.MeterScale;
import com.dorlelia.haf.zwave.commandclass.MeterType;
import com.dorlelia.haf.zwave.commandclass.listener.MeterListener;

/**
 * Meter reports of the Smart Illuminator: kWh and W readings go to the node.
 */
final class IlluminatorMeterListener extends MeterListener {
    IlluminatorMeterListener(SmartIlluminator node) {
        this.node = node;
    }

    @Override
    public final void onMeterReport(MeterType type, MeterRateType rate, MeterScale scale, double value) {
        // Any scale other than KWh takes the watt path, not only W.
        if (scale == MeterScale.KWh)
            node.onKwhReport(value);
        else
            node.onWattReport(value);
    }

    @Override
    public final void onMeterReport(MeterType type, MeterRateType rate, MeterScale scale, double value, int delta, double previous) {
        // The delta form drops delta and previous and reuses the four-argument method, so both
        // report forms reach the node the same way.
        onMeterReport(type, rate, scale, value);
    }

    final SmartIlluminator node;
}
