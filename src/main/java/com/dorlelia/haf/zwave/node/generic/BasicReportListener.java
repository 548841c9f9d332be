/*
 * Turns basic switch reports of a GenericMultilevelSwitch into an on/off reading on its
 * switchLevel value.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.devices.values.DimmerAttribute;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;

import java.util.LinkedList;

/**
 * Basic reports of the multilevel switch: 0 is off, any other value on.
 */
final class BasicReportListener implements SwitchListener {
    BasicReportListener(GenericMultilevelSwitch node) {
        this.node = node;
    }

    @Override
    public final void onSwitchReport(byte value, byte duration) {
        // Only an OPER reading is published, with no level, and duration is ignored. A negative
        // byte such as -1 also counts as ON, since only 0 is off.
        LinkedList readings = new LinkedList();
        readings.add(new Reading(DimmerAttribute.OPER, value == 0 ? OnOffState.OFF : OnOffState.ON));
        node.switchLevel.update(readings);
    }

    final GenericMultilevelSwitch node;
}
