/*
 * Turns switch-change events from the SRZ6100 motion class into an ON or OFF reading on the node's
 * primarySensor. A true detected flag becomes ON and false becomes OFF.
 */
package com.dorlelia.haf.zwave.node.amc;

import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;

import java.util.LinkedList;

final class MotionStateListener implements SwitchListener {
  private final SRZ6100 node;

  MotionStateListener(SRZ6100 node) {
    this.node = node;
  }

  @Override
  public void onSwitchChanged(boolean detected) {
    // A new list is built per event and always holds exactly one OPER reading.
    LinkedList readings = new LinkedList();
    OnOffState oper = detected ? OnOffState.ON : OnOffState.OFF;
    Reading r = new Reading(SwitchAttribute.OPER, oper);
    readings.add(r);
    node.primarySensor.update(readings);
  }
}
