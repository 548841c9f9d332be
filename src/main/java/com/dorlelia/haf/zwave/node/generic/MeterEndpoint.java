/*
 * Metered outlet endpoint with two command classes: the binary switch class drives and reports the
 * on/off value, and the meter class fills the meter value. createDevices joins both into one
 * PowerOutlet component.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.PowerOutlet;
import com.dorlelia.haf.devices.values.MeterField;
import com.dorlelia.haf.devices.values.MeterValue;
import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.commandclass.MeterCommandClass;
import com.dorlelia.haf.zwave.commandclass.MeterRateType;
import com.dorlelia.haf.zwave.commandclass.MeterScale;
import com.dorlelia.haf.zwave.commandclass.MeterType;
import com.dorlelia.haf.zwave.commandclass.SwitchBinaryCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.MeterListener;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;

import org.json.JSONObject;

/**
 * A metered outlet endpoint: a binary switch with an electric meter (kWh and W).
 */
final class MeterEndpoint extends Endpoint implements SwitchListener {
    final SwitchBinaryCommandClass switchClass;
    final MeterCommandClass meterClass;
    final MeterValue meter = new MeterValue();

    final OnOffValue state = new OnOffValue() {
        @Override
        public void setState(OnOffState state) {
            // Any state other than ON switches the outlet off. The get that follows asks for a
            // report, so the published state comes from onSwitchChanged rather than from the
            // request.
            switchClass.setState(state == OnOffState.ON, null);
            switchClass.get(null);
        }
    };

    MeterEndpoint(EndpointHost node, JSONObject info, int index) {
        super(node, info, index);
        switchClass = new SwitchBinaryCommandClass(node.getTransport(), node.getScheduler(), node.getNode().getNodeId(), false, node.getNode());
        add(switchClass, this);
        meterClass = new MeterCommandClass(node.getTransport(), node.getScheduler(), node.getNode().getNodeId(), false, node.getNode());
        add(meterClass, new MeterListener() {
            @Override
            public void onMeterReport(MeterType type, MeterRateType rate, MeterScale scale, double value) {
                // Type and rate are ignored; a KWh scale goes to the KWH field and every other
                // scale goes to W.
                publish(meter, scale == MeterScale.KWh ? MeterField.KWH : MeterField.W, Double.valueOf(value));
            }

            @Override
            public void onMeterReport(MeterType type, MeterRateType rate, MeterScale scale, double value, int delta, double previous) {
                // The delta and the previous reading are dropped; only the current value is
                // published.
                onMeterReport(type, rate, scale, value);
            }
        });
    }

    @Override
    public final void onSwitchChanged(boolean on) {
        // The report's boolean becomes a single OPER reading on the state value, which the app's
        // setState also drives.
        publish(state, SwitchAttribute.OPER, on ? OnOffState.ON : OnOffState.OFF);
    }

    @Override
    final void createDevices(ZwaveDevice device, int[] componentIds) {
        new PowerOutlet(device, componentIds[0], index, state, meter);
    }

    /** Switch state, then kWh; the callback completes with the W reading. */
    @Override
    final void fetch(ApiCallback callback) {
        // The first two reads carry no callback, so nothing waits for their reports; a caller's
        // chain may therefore continue before they have answered.
        switchClass.get(null);
        meterClass.get(MeterScale.KWh, null);
        meterClass.get(MeterScale.W, callback);
    }
}
