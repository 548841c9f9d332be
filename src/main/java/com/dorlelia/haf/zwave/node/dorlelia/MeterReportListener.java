/*
 * Routes meter reports from one endpoint's meter class to its PowerMeterHandler: electric kWh
 * values go to updateEnergy and electric W values go to updatePower. Both callback forms, with and
 * without delta and previous value, dispatch the same way. Only the current value is used.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.zwave.commandclass.MeterRateType;
import com.dorlelia.haf.zwave.commandclass.MeterScale;
import com.dorlelia.haf.zwave.commandclass.MeterType;
import com.dorlelia.haf.zwave.commandclass.listener.MeterListener;

final class MeterReportListener extends MeterListener {
    final PowerMeterHandler handler;
    final PowerStrip strip;

    MeterReportListener(PowerMeterHandler powerMeterHandler, PowerStrip powerStrip) {
        this.handler = powerMeterHandler;
        this.strip = powerStrip;
    }

    @Override
    public final void onMeterReport(MeterType meterType, MeterRateType rateType, MeterScale scale, double value, int delta, double previous) {
        String.format("meter report (%s/%s/%s) delta %d cur %f old %f", new Object[]{meterType.toString(), rateType.toString(), scale.toString(), Integer.valueOf(delta), Double.valueOf(value), Double.valueOf(previous)});
        // A non-electric report, or an electric report in any scale other than kWh or W, leaves
        // the handler untouched.
        if (meterType != MeterType.Electric) {
            new StringBuilder("wrong meter: ").append(meterType);
        } else if (scale == MeterScale.KWh) {
            this.handler.updateEnergy(value);
        } else if (scale == MeterScale.W) {
            this.handler.updatePower(value);
        } else {
            new StringBuilder("invalid scale: ").append(scale);
        }
    }

    /**
     * Dispatches reports that carry no delta or previous value in the same way; an electric W
     * report of 12.5 calls updatePower(12.5).
     */
    @Override
    public final void onMeterReport(MeterType meterType, MeterRateType rateType, MeterScale scale, double value) {
        String.format("meter report (%s/%s/%s) cur %f", new Object[]{meterType.toString(), rateType.toString(), scale.toString(), Double.valueOf(value)});
        if (meterType != MeterType.Electric) {
            new StringBuilder("wrong meter: ").append(meterType);
        } else if (scale == MeterScale.KWh) {
            this.handler.updateEnergy(value);
        } else if (scale == MeterScale.W) {
            this.handler.updatePower(value);
        } else {
            new StringBuilder("invalid scale: ").append(scale);
        }
    }
}
