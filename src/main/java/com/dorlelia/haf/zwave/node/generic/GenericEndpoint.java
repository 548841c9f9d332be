/*
 * Fallback endpoint built on the basic command class. Reports arrive through onSwitchReport into a
 * notification value, createDevices attaches that value to a notification sensor component, and
 * fetch requests a fresh report.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.NotificationSensorDevice;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command2.BasicCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;

import org.json.JSONObject;

/**
 * An endpoint of a kind this code does not know: only its basic value is reported, 0 as off and
 * anything else as on.
 */
final class GenericEndpoint extends Endpoint implements SwitchListener {
    final BasicCommandClass basicClass;
    final NotificationValue value = new NotificationValue();

    GenericEndpoint(EndpointHost node, JSONObject info, int index) {
        super(node, info, index);
        basicClass = new BasicCommandClass(node.getTransport(), node.getScheduler(), node.getNode().getNodeId(), false, node.getNode());
        add(basicClass, this);
    }

    @Override
    public final void onSwitchReport(byte level, byte duration) {
        // Duration is ignored; any nonzero level, including a negative byte such as -1, is
        // published as ON.
        publish(value, SwitchAttribute.OPER, level == 0 ? OnOffState.OFF : OnOffState.ON);
    }

    @Override
    final void createDevices(ZwaveDevice device, int[] componentIds) {
        new NotificationSensorDevice(device, componentIds[0], index, value);
    }

    @Override
    final void fetch(ApiCallback callback) {
        // The chain's callback goes with the basic get; the value itself changes only when a
        // report reaches onSwitchReport.
        basicClass.get(callback);
    }
}
