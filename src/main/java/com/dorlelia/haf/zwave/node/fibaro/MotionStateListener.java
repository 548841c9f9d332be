/*
 * Turns binary sensor reports of the FGMS001 into an on/off reading on its binaryState value; the
 * supported-types report is accepted and dropped.
 */
package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.zwave.command2.BinarySensorType;
import com.dorlelia.haf.zwave.commandclass.listener.BinarySensorReportListener;

import java.util.HashSet;
import java.util.LinkedList;

final class MotionStateListener implements BinarySensorReportListener {
    final FGMS001 device;

    MotionStateListener(FGMS001 device) {
        this.device = device;
    }

    @Override
    public final void onSupportedSensorTypes(HashSet hashSet) {
    }

    @Override
    public final void onBinarySensorValue(BinarySensorType type, int value) {
        // The sensor type is ignored. Only 0 means OFF, so for example 255 gives ON.
        // device.binaryState is set only in attach, so it must have run before a report arrives.
        publishState(device.binaryState, value == 0 ? OnOffState.OFF : OnOffState.ON);
    }

    private void publishState(NotificationValue sensor, OnOffState state) {
        // A one-element list is published because update takes a collection of readings.
        LinkedList<Reading> readings = new LinkedList<>();
        readings.add(new Reading(SwitchAttribute.OPER, state));
        sensor.update(readings);
    }
}
