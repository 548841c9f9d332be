/*
 * Runnable that pushes one OFF reading for SwitchAttribute.OPER into the node's securityState. It
 * does not check the current state, so running it when already off sends OFF again.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;

import java.util.LinkedList;

/**
 * Clears the home-security state 3 s after it was set: the node sends no "cleared" event.
 */
final class MultiSensorMotionRunnable implements Runnable {
    MultiSensorMotionRunnable(ZW100A node) {
        this.node = node;
    }

    @Override
    public final void run() {
        LinkedList<Reading> rl = new LinkedList<Reading>();
        rl.add(new Reading(SwitchAttribute.OPER, OnOffState.OFF));
        node.securityState.update(rl);
    }

    final ZW100A node;
}
