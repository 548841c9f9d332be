/*
 * Feeds the multilevel switch level reports of a GenericMultilevelSwitch into its switchLevel
 * value.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.devices.values.DimmerAttribute;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.zwave.commandclass.listener.DimmerListener;

import java.util.LinkedList;

/**
 * Level reports of the multilevel switch: level 0 is off; any other level is on at that level.
 */
final class LevelReportListener implements DimmerListener {
    LevelReportListener(GenericMultilevelSwitch node) {
        this.node = node;
    }

    @Override
    public final void onLevelReport(byte level) {
        LinkedList readings = new LinkedList();
        // Off carries no level reading. On carries the level made unsigned with & 0xFF, so byte 99
        // gives 99 and byte -1 gives 255.
        if (level == 0) {
            readings.add(new Reading(DimmerAttribute.OPER, OnOffState.OFF));
        } else {
            readings.add(new Reading(DimmerAttribute.OPER, OnOffState.ON));
            readings.add(new Reading(DimmerAttribute.LEVEL, Integer.valueOf(level & 0xFF)));
        }
        node.switchLevel.update(readings);
    }

    final GenericMultilevelSwitch node;
}
