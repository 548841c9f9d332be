/*
 * Models one endpoint backed by a binary sensor command class: reports arrive through
 * onSensorReport and are published as on/off on a NotificationValue, and fetch asks the sensor for
 * its current state.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.NotificationSensorDevice;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.commandclass.SensorBinaryCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.SensorBinaryListener;

import org.json.JSONObject;

/**
 * A binary sensor endpoint: its triggered state is reported.
 */
final class SensorEndpoint extends Endpoint implements SensorBinaryListener {
    /**
     * Kept as a field because fetch sends its get request through it.
     */
    final SensorBinaryCommandClass sensorClass;
    final NotificationValue sensor = new NotificationValue();

    SensorEndpoint(EndpointHost node, JSONObject info, int index) {
        super(node, info, index);
        // Built with the host node's id, transport and scheduler, then registered with this
        // endpoint as its listener.
        sensorClass = new SensorBinaryCommandClass(node.getTransport(), node.getScheduler(), node.getNode().getNodeId(), false, node.getNode());
        add(sensorClass, this);
    }

    @Override
    public final void onSensorReport(boolean triggered) {
        publish(sensor, SwitchAttribute.OPER, triggered ? OnOffState.ON : OnOffState.OFF);
    }

    @Override
    final void createDevices(ZwaveDevice device, int[] componentIds) {
        new NotificationSensorDevice(device, componentIds[0], index, sensor);
    }

    @Override
    final void fetch(ApiCallback callback) {
        // The callback is handed to the sensor class's get, so the fetch finishes only when that
        // request does.
        sensorClass.get(callback);
    }
}
