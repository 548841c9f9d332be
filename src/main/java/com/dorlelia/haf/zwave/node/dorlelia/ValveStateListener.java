/*
 * Turns valve switch reports from the gas lock into on/off readings on GasValveCloser. The value
 * can therefore show ON when the valve reports true, even though GasValveCloser itself only ever
 * sends OFF.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;

import java.util.LinkedList;
import java.util.List;

final class ValveStateListener implements SwitchListener {
    final GasValveCloser closer;
    final GasLock gasLock;

    ValveStateListener(GasValveCloser gasValveCloser, GasLock gasLock) {
        this.closer = gasValveCloser;
        this.gasLock = gasLock;
    }

    @Override
    public final void onSwitchChanged(boolean on) {
        List linkedList = new LinkedList();
        linkedList.add(new Reading(SwitchAttribute.OPER, on ? OnOffState.ON : OnOffState.OFF));
        this.closer.update(linkedList);
    }
}
