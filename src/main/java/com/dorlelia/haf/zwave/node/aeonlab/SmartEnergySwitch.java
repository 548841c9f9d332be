/*
 * Drives a plug node with a binary switch and a meter. The constructor registers both command
 * classes with their listeners. attach builds the outlet from a switch value and a meter value.
 * Every switch or meter report goes through publish into one of these two values. attach must run
 * before the first meter report, because meter is assigned only there.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.PowerOutlet;
import com.dorlelia.haf.devices.values.MeterField;
import com.dorlelia.haf.devices.values.MeterValue;
import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.MeterCommandClass;
import com.dorlelia.haf.zwave.commandclass.MeterRateType;
import com.dorlelia.haf.zwave.commandclass.MeterScale;
import com.dorlelia.haf.zwave.commandclass.MeterType;
import com.dorlelia.haf.zwave.commandclass.SwitchBinaryCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.MeterListener;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.LinkedList;

/**
 * Aeon Labs Smart Energy Switch: a plug with a binary switch and an electric meter (kWh and W),
 * switched on the app's request and polled every hour.
 */
public class SmartEnergySwitch extends ZwaveNode implements SwitchListener {
    SwitchBinaryCommandClass switchHandler;
    MeterCommandClass meterHandler;
    /**
     * Null until attach runs; publish writes every non-switch reading into it.
     */
    private MeterValue meter;

    /**
     * App-facing switch value. setState sends a set and then a get, both with null callbacks. The
     * value itself changes only when onSwitchChanged publishes a reading.
     */
    private final OnOffValue state = new OnOffValue() {
        @Override
        public void setState(OnOffState state) {
            switchHandler.setState(state == OnOffState.ON, null);
            switchHandler.get(null);
        }
    };

    /**
     * Each command class is built with this node's id and secure flag. It gets its listener before
     * addCommandClass registers it.
     */
    public SmartEnergySwitch(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
        super(nodeId, controller, transport, scheduler);
        switchHandler = new SwitchBinaryCommandClass(transport, scheduler, nodeId, isSecure(), this);
        switchHandler.setListener(this);
        addCommandClass(switchHandler);
        meterHandler = new MeterCommandClass(transport, scheduler, nodeId, isSecure(), this);
        meterHandler.setListener(new MeterListener() {
            @Override
            public void onMeterReport(MeterType type, MeterRateType rate, MeterScale scale, double value) {
                // KWh readings map to MeterField.KWH, and every other scale maps to MeterField.W.
                publish(scale == MeterScale.KWh ? MeterField.KWH : MeterField.W, Double.valueOf(value));
            }

            @Override
            public void onMeterReport(MeterType type, MeterRateType rate, MeterScale scale, double value, int delta, double previous) {
                onMeterReport(type, rate, scale, value);
            }
        });
        addCommandClass(meterHandler);
        // a secure model gets the network key, and its classes send S0 encapsulated
        setOptions(false, isSecure());
        // 1000 * 60 * 60 = 3,600,000 ms.
        setPollInterval(1000 * 60 * 60); // every hour
    }

    public static boolean isSupported(int manufacturerId, int productTypeId, int productId) {
        // All three ids must match. Any other combination is rejected.
        return manufacturerId == 0x86 && productTypeId == 0x03 && productId == 0x06;
    }

    private void publish(Object key, Object value) {
        LinkedList<Reading> list = new LinkedList<Reading>();
        list.add(new Reading(key, value));
        // SwitchAttribute.OPER goes to the switch value. Any other key, such as MeterField.KWH or
        // MeterField.W, goes to meter.
        if (key == SwitchAttribute.OPER)
            state.update(list);
        else
            meter.update(list);
    }

    @Override
    public final void onSwitchChanged(boolean on) {
        publish(SwitchAttribute.OPER, on ? OnOffState.ON : OnOffState.OFF);
    }

    @Override
    public final int getComponentCount() {
        // A count of one means attach reads only componentIds[0].
        return 1;
    }

    @Override
    public final void attach(ZwaveDevice device, int[] componentIds) {
        // super.attach runs first. Then meter is created, and both values go to a PowerOutlet for
        // the first component id.
        super.attach(device, componentIds);
        meter = new MeterValue();
        new PowerOutlet(device, componentIds[0], state, meter);
    }

    @Override
    protected String getModelName() {
        return "AeonLab SmartEnergySwitch";
    }

    /** Switch state and energy, then power. */
    @Override
    public final void fetch(ApiCallback callback) {
        // Only the last request carries callback. The first two pass null, so callback reports on
        // the watt request alone.
        switchHandler.get(null);
        meterHandler.get(MeterScale.KWh, null);
        meterHandler.get(MeterScale.W, callback);
    }
}
