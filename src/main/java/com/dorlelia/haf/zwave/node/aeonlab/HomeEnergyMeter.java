/*
 * Driver for the energy meter with ids 0x86/0x02/0x09: meter reports become kWh or W readings on
 * its single electric meter component. It has no battery class, so it counts as network powered,
 * and setOptions leaves it non-secure. Setup writes the device's report configuration in a
 * twenty-step chain with a fixed order. fetch asks for energy, then power, and no poll interval is
 * set, so values otherwise arrive only through the node's own reports.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.ElectricMeterDevice;
import com.dorlelia.haf.devices.values.MeterField;
import com.dorlelia.haf.devices.values.MeterValue;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.ConfigurationCommandClass;
import com.dorlelia.haf.zwave.commandclass.MeterCommandClass;
import com.dorlelia.haf.zwave.commandclass.MeterRateType;
import com.dorlelia.haf.zwave.commandclass.MeterScale;
import com.dorlelia.haf.zwave.commandclass.MeterType;
import com.dorlelia.haf.zwave.commandclass.listener.MeterListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.LinkedList;

/**
 * Aeon Labs Home Energy Meter: whole-home energy (kWh) and power (W) from its meter reports. Setup
 * writes its report configuration.
 */
public class HomeEnergyMeter extends ZwaveNode {
    ConfigurationCommandClass configHandler;
    MeterCommandClass meterHandler;
    /**
     * Created in attach, which must run before the first meter report.
     */
    private MeterValue meter;

    public HomeEnergyMeter(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
        super(nodeId, controller, transport, scheduler);
        configHandler = new ConfigurationCommandClass(transport, scheduler, nodeId, false, this);
        addCommandClass(configHandler);
        meterHandler = new MeterCommandClass(transport, scheduler, nodeId, false, this);
        // One listener handles both report forms.
        meterHandler.setListener(new MeterListener() {
            @Override
            public void onMeterReport(MeterType type, MeterRateType rate, MeterScale scale, double value) {
                LinkedList<Reading> list = new LinkedList<Reading>();
                // Only the KWh scale maps to KWH; every other scale is recorded as W, and type and
                // rate are ignored. For example, 1.5 on the KWh scale gives KWH 1.5.
                list.add(new Reading(scale == MeterScale.KWh ? MeterField.KWH : MeterField.W, Double.valueOf(value)));
                meter.update(list);
            }

            @Override
            public void onMeterReport(MeterType type, MeterRateType rate, MeterScale scale, double value, int delta, double previous) {
                // The delta and the previous value are dropped; only the current value is kept.
                onMeterReport(type, rate, scale, value);
            }
        });
        addCommandClass(meterHandler);
        setOptions(false, false);
    }

    public static boolean isSupported(int manufacturerId, int productTypeId, int productId) {
        return manufacturerId == 0x86 && productTypeId == 0x02 && productId == 0x09;
    }

    @Override
    public final int getComponentCount() {
        return 1;
    }

    @Override
    public final void attach(ZwaveDevice device, int[] componentIds) {
        super.attach(device, componentIds);
        meter = new MeterValue();
        // Uses componentIds[0], the single component that getComponentCount asks for.
        new ElectricMeterDevice(device, componentIds[0], 1, meter);
    }

    @Override
    protected final String getModelName() {
        return "AeonLab HomeEnergyMeter";
    }

    @Override
    public final void setup(ApiCallback callback) {
        // The steps run one after another in this order, and the callback completes after the last
        // one.
        new TaskChain("AeonLab HomeEnergyMeter setup", callback)
                .addTask(new SetValuesRepresentVoltageStep(this, "voltage"))
                .addTask(new SetUsingBatteryUsbStep(this, "battery or usb"))
                .addTask(new DisableAccumulateKwhStep(this, "no kWh on battery"))
                .addTask(new SetSelectiveReportingStep(this, "selective reporting"))
                .addTask(new DisableThresholdChangeHemStep(this, "no threshold for the meter"))
                .addTask(new SetThresholdChangeClamp1Step(this, "threshold for clamp 1"))
                .addTask(new SetThresholdChangeClamp2Step(this, "threshold for clamp 2"))
                .addTask(new SetThresholdChangeClamp3Step(this, "threshold for clamp 3"))
                .addTask(new DisablePercentageChangeHemStep(this, "no percentage for the meter"))
                .addTask(new SetPercentageChangeClamp1Step(this, "percentage for clamp 1"))
                .addTask(new SetPercentageChangeClamp2Step(this, "percentage for clamp 2"))
                .addTask(new SetPercentageChangeClamp3Step(this, "percentage for clamp 3"))
                .addTask(new ResetReportGroupStep(this, "reset report groups"))
                .addTask(new ResetReportIntervalStep(this, "reset report intervals"))
                .addTask(new ReportType1Step(this, "report 1"))
                .addTask(new ReportType2Step(this, "report 2"))
                .addTask(new ReportType3Step(this, "report 3"))
                .addTask(new ReportInterval1Step(this, "report 1 interval"))
                .addTask(new ReportInterval2Step(this, "report 2 interval"))
                .addTask(new ResetReportInterval3Step(this, "report 3 interval"))
                .start();
    }

    /** Energy, then power. */
    @Override
    public final void fetch(ApiCallback callback) {
        // The energy request carries no callback, so the caller's callback reflects only the power
        // request; the second request does not wait for the first.
        meterHandler.get(MeterScale.KWh, null);
        meterHandler.get(MeterScale.W, callback);
    }
}
