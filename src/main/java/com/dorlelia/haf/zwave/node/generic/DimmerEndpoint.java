/*
 * Multilevel switch endpoint. The app's requests reach the device through the anonymous
 * SwitchValue, and the device's level reports come back through onLevelReport into that same
 * value, which createDevices hands to the dimmer component.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.DimmerDevice;
import com.dorlelia.haf.devices.values.DimmerAttribute;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchValue;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command2.DimmerCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.DimmerListener;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * A multilevel switch endpoint: set to the state and level the app asks for (off as level 0),
 * its level read back and reported.
 */
final class DimmerEndpoint extends Endpoint implements DimmerListener {
    final DimmerCommandClass dimmerClass;

    final SwitchValue level = new SwitchValue() {
        @Override
        public void setSwitch(OnOffState state, int level) {
            // The cast keeps only the low 8 bits of level, so 99 stays 99. The get right after
            // asks for a report, so the published state follows the device rather than the
            // request.
            dimmerClass.set(state == OnOffState.OFF ? 0 : (byte) level, null);
            dimmerClass.get(null);
        }
    };

    DimmerEndpoint(EndpointHost node, JSONObject info, int index) {
        super(node, info, index);
        dimmerClass = new DimmerCommandClass(node.getTransport(), node.getScheduler(), node.getNode().getNodeId(), false, node.getNode());
        add(dimmerClass, this);
    }

    @Override
    public final void onLevelReport(byte value) {
        LinkedList readings = new LinkedList();
        readings.add(new Reading(DimmerAttribute.OPER, value == 0 ? OnOffState.OFF : OnOffState.ON));
        // A level report of 0 gives only OFF. Otherwise the report gives ON plus the level made
        // unsigned with & 0xFF, so byte -1 becomes 255.
        if (value != 0)
            readings.add(new Reading(DimmerAttribute.LEVEL, Integer.valueOf(value & 0xFF)));
        level.update(readings);
    }

    @Override
    final void createDevices(ZwaveDevice device, int[] componentIds) {
        new DimmerDevice(device, componentIds[0], index, level);
    }

    @Override
    final void fetch(ApiCallback callback) {
        dimmerClass.get(callback);
    }
}
