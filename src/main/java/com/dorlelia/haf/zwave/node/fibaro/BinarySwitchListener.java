package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.zwave.command2.BinarySwitchType;
import com.dorlelia.haf.zwave.commandclass.listener.BinarySwitchReportListener;

import java.util.HashSet;
import java.util.LinkedList;

final class BinarySwitchListener implements BinarySwitchReportListener {
    final FGMS001 device;

    BinarySwitchListener(FGMS001 device) {
        this.device = device;
    }

    @Override
    public final void onSupportedSwitchTypes(HashSet hashSet) {
    }

    @Override
    public final void onSwitchValue(BinarySwitchType binarySwitchType, int value) {
        publishState(device.binaryState, value == 0 ? OnOffState.OFF : OnOffState.ON);
    }

    private void publishState(NotificationValue sensor, OnOffState state) {
        LinkedList<Reading> readings = new LinkedList<>();
        readings.add(new Reading(SwitchAttribute.OPER, state));
        sensor.update(readings);
    }
}
