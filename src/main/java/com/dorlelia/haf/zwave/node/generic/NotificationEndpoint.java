/*
 * Models one endpoint that listens to a notification command class, turns each incoming event into
 * an on/off state on a single NotificationValue, and exposes that value through one notification
 * sensor device built from the first component id.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.NotificationSensorDevice;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command2.NotificationCommandClass;
import com.dorlelia.haf.zwave.commandclass.NotificationType;
import com.dorlelia.haf.zwave.commandclass.listener.NotificationListener;

import org.json.JSONObject;

/**
 * A notification endpoint: any event is reported as triggered, the idle event (0) as not.
 * Notifications come unasked, so there is nothing to read.
 */
final class NotificationEndpoint extends Endpoint implements NotificationListener {
    /**
     * Shared by publish and the device created in createDevices, so both see the same value.
     */
    final NotificationValue sensor = new NotificationValue();

    NotificationEndpoint(EndpointHost node, JSONObject info, int index) {
        super(node, info, index);
        // The command class takes the host node's id, transport and scheduler; this endpoint is
        // added as its listener.
        add(new NotificationCommandClass(node.getTransport(), node.getScheduler(), node.getNode().getNodeId(), false, node.getNode()), this);
    }

    @Override
    public final void onNotification(byte level, NotificationType type, byte event, byte[] params) {
        // Level, type and params are ignored, so any non-zero event, for example 3, publishes ON
        // and event 0 publishes OFF.
        publish(sensor, SwitchAttribute.OPER, event == 0 ? OnOffState.OFF : OnOffState.ON);
    }

    @Override
    final void createDevices(ZwaveDevice device, int[] componentIds) {
        new NotificationSensorDevice(device, componentIds[0], index, sensor);
    }

    @Override
    final void fetch(ApiCallback callback) {
        callback.complete();
    }
}
