/*
 * Turns binary switch reports from one outlet into a single on/off reading on its SwitchControl,
 * with true mapped to ON and false to OFF.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;

import java.util.LinkedList;
import java.util.List;

final class SwitchStateListener implements SwitchListener {
    final SwitchControl control;
    final PowerStrip strip;

    SwitchStateListener(SwitchControl switchControl, PowerStrip powerStrip) {
        this.control = switchControl;
        this.strip = powerStrip;
    }

    @Override
    public final void onSwitchChanged(boolean on) {
        // A new list is built for every report, even when the state has not changed, so repeated
        // reports are all forwarded.
        List linkedList = new LinkedList();
        linkedList.add(new Reading(SwitchAttribute.OPER, on ? OnOffState.ON : OnOffState.OFF));
        this.control.update(linkedList);
    }
}
