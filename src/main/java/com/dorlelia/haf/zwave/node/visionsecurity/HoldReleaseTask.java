/*
 * A Runnable for ZT1101 that sends a single RELEASE reading into the button source chosen when it
 * was built.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.devices.values.ButtonEvent;
import com.dorlelia.haf.devices.values.ButtonEventSource;
import com.dorlelia.haf.devices.values.Reading;

import java.util.LinkedList;

/**
 * Ends a hold reported through scene activation, which sends no release of its own: publishes
 * RELEASE on the held button.
 */
final class HoldReleaseTask implements Runnable {
    HoldReleaseTask(ZT1101 node, ButtonEventSource button) {
        this.button = button;
    }

    @Override
    public final void run() {
        // A fresh list on each run, holding one reading with a null second argument, is what the
        // button source's update takes.
        LinkedList<Reading> value = new LinkedList<>();
        value.add(new Reading(ButtonEvent.RELEASE, null));
        button.update(value);
    }

    final ButtonEventSource button;
}
