package com.dorlelia.haf.zwave.node.amc;

import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.VoiceState;
import com.dorlelia.haf.zwave.commandclass.listener.BinaryReportListener;

import java.util.LinkedList;

final class PowerSwitchListener implements BinaryReportListener {
  private final SRZ6100 node;

  PowerSwitchListener(SRZ6100 node) {
    this.node = node;
  }

  @Override
  public void onSwitchChanged(boolean powered) {
    LinkedList readings = new LinkedList();
    VoiceState oper = powered ? VoiceState.ON : VoiceState.OFF;
    Reading r = new Reading(SwitchAttribute.OPER, oper);
    readings.add(r);
    node.primarySensor.update(readings);
  }
}
