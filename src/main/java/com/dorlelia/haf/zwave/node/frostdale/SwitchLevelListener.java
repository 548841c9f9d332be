/*
 * Translates FDN1000 dimmer level reports into readings on the node's switchController: level 0
 * becomes OFF, and any other level becomes ON plus a LEVEL reading.
 */
package com.dorlelia.haf.zwave.node.frostdale;

import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.DimmerAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.zwave.commandclass.listener.DimmerListener;

import java.util.LinkedList;

final class SwitchLevelListener implements DimmerListener {
    final FDN1000 node;

    SwitchLevelListener(FDN1000 node) {
        this.node = node;
    }

    @Override
    public final void onLevelReport(byte level) {
        LinkedList readings = new LinkedList();
        if (level == 0) {
            readings.add(new Reading(DimmerAttribute.OPER, OnOffState.OFF));
            this.node.switchController.update(readings);
        } else {
            readings.add(new Reading(DimmerAttribute.OPER, OnOffState.ON));
            // The byte is read unsigned, so 0x80 to 0xFF give 128 to 255 rather than negative
            // values.
            int value = level & 0xFF;
            // device levels above 36 are reported shifted up by one
            if (value > 36) {
                // For example a report of 37 becomes 38 while 36 stays 36, so the value 37 is
                // never produced.
                value++;
            }
            readings.add(new Reading(DimmerAttribute.LEVEL, Integer.valueOf(value)));
            this.node.switchController.update(readings);
        }
    }
}
