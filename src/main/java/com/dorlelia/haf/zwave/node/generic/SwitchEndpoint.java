/*
 * Models one binary switch endpoint: the OnOffValue given to the BinarySwitchDevice sends a set
 * then a get on the switch class, and the get's report comes back through onSwitchChanged, which
 * publishes the new state.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.BinarySwitchDevice;
import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.commandclass.SwitchBinaryCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;

import org.json.JSONObject;

/**
 * A binary switch endpoint: switched on the app's request, its state read back and reported.
 */
final class SwitchEndpoint extends Endpoint implements SwitchListener {
    final SwitchBinaryCommandClass switchClass;

    /**
     * An anonymous subclass, so a request from the app is written to the device instead of only
     * changing the local value.
     */
    final OnOffValue state = new OnOffValue() {
        @Override
        public void setState(OnOffState state) {
            // The set is followed by a get so the device's actual state is reported back; the
            // value itself changes only through onSwitchChanged.
            switchClass.setState(state == OnOffState.ON, null);
            switchClass.get(null);
        }
    };

    SwitchEndpoint(EndpointHost node, JSONObject info, int index) {
        super(node, info, index);
        switchClass = new SwitchBinaryCommandClass(node.getTransport(), node.getScheduler(), node.getNode().getNodeId(), false, node.getNode());
        add(switchClass, this);
    }

    @Override
    public final void onSwitchChanged(boolean on) {
        publish(state, SwitchAttribute.OPER, on ? OnOffState.ON : OnOffState.OFF);
    }

    @Override
    final void createDevices(ZwaveDevice device, int[] componentIds) {
        new BinarySwitchDevice(device, componentIds[0], index, state);
    }

    @Override
    final void fetch(ApiCallback callback) {
        switchClass.get(callback);
    }
}
