/*
 * Turns dimmer level reports from the Smart Illuminator into a single on/off reading on the node's
 * switchValue, so the app sees only on or off, whatever the level.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.zwave.commandclass.listener.DimmerListener;

import java.util.LinkedList;

/**
 * Level reports of the Smart Illuminator: level 0 is off, any other level on.
 */
final class IlluminatorDimmerListener implements DimmerListener {
    IlluminatorDimmerListener(SmartIlluminator node) {
        this.node = node;
    }

    @Override
    public final void onLevelReport(byte level) {
        // A new one-reading list is built per report. Level 0 gives OFF. Level 50 gives ON, and so
        // does a byte such as 0xFF, which is negative here but still not 0.
        LinkedList<Reading> list = new LinkedList<Reading>();
        list.add(new Reading(SwitchAttribute.OPER, level == 0 ? OnOffState.OFF : OnOffState.ON));
        node.switchValue.update(list);
    }

    final SmartIlluminator node;
}
