/*
 * Turns motorCC level reports into readings on the node's switchValue. A zero report becomes OFF
 * alone, and any other report becomes ON plus a LEVEL reading, adjusted to undo the offset that
 * SwitchLevelSetter applies when sending.
 */
package com.dorlelia.haf.zwave.node.electronic;

import com.dorlelia.haf.devices.values.DimmerAttribute;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.zwave.commandclass.listener.DimmerListener;

import java.util.LinkedList;

final class SwitchLevelListener implements DimmerListener {
  private final ABMHZv2 node;

  SwitchLevelListener(ABMHZv2 node) {
    this.node = node;
  }

  @Override
  public void onLevelReport(byte value) {
    LinkedList readings = new LinkedList();
    // A zero report carries no LEVEL reading, so the last level is not overwritten.
    if (value == 0) {
      Reading r = new Reading(DimmerAttribute.OPER, OnOffState.OFF);
      readings.add(r);
      node.switchValue.update(readings);
    } else {
      Reading r = new Reading(DimmerAttribute.OPER, OnOffState.ON);
      // Masking turns the signed byte into 0 to 255; for example, byte -1 becomes 255.
      int effectiveValue = value & 0xFF;
      
      // Reported levels above 0x24 are one below the user level.
      if (effectiveValue > 0x24) {
        // For example, a report of 0x30 (48) yields 49, while 0x24 (36) stays 36.
        effectiveValue++;
      }
      readings.add(r);
      Reading level = new Reading(DimmerAttribute.LEVEL, Integer.valueOf(effectiveValue));
      readings.add(level);
      node.switchValue.update(readings);
    }
  }
}
