/*
 * Meter value for one power strip outlet, fed by the MeterReportListener it registers. Watt
 * readings are published as they arrive, while kWh readings pass through a baseline filter kept in
 * lastKwh.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.devices.values.MeterField;
import com.dorlelia.haf.devices.values.MeterValue;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.zwave.commandclass.MeterCommandClass;

import java.util.LinkedList;
import java.util.List;

final class PowerMeterHandler extends MeterValue {
    private MeterCommandClass meter;
    final PowerStrip strip;
    double lastKwh;

    public PowerMeterHandler(PowerStrip powerStrip, MeterCommandClass meterCommandClass) {
        this.strip = powerStrip;
        this.meter = meterCommandClass;
        this.meter.setListener(new MeterReportListener(this, powerStrip));
    }

    // The first reading only sets the baseline; later readings are published when they rise by less than 10 kWh
    void updateEnergy(double kwh) {
        // With lastKwh at 0, a reading of 5.0 becomes the baseline and is not published, since it
        // is not above itself. A later 5.4 is published and stored. After that, 20.0 is dropped
        // because it rises by 14.6, and 5.4 stays the baseline.
        if (this.lastKwh == 0.0d) {
            this.lastKwh = kwh;
        }
        if (this.lastKwh != 0.0d && kwh > this.lastKwh && kwh - this.lastKwh < 10.0d) {
            List linkedList = new LinkedList();
            linkedList.add(new Reading(MeterField.KWH, Double.valueOf(kwh)));
            update(linkedList);
            this.lastKwh = kwh;
        }
    }

    /**
     * Every watt value, zero or negative included, is published without filtering.
     */
    void updatePower(double watts) {
        List linkedList = new LinkedList();
        linkedList.add(new Reading(MeterField.W, Double.valueOf(watts)));
        update(linkedList);
    }
}
