/*
 * Turns a remote's basic switch values into presses on the node's two button handlers, sharing
 * pressState and lastPressTime with the node as debounce state.
 */
package com.dorlelia.haf.zwave.node.generic;

import android.os.SystemClock;

import com.dorlelia.haf.devices.values.ButtonEvent;
import com.dorlelia.haf.devices.values.ButtonEventSource;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;

import java.util.LinkedList;

/**
 * Basic sets and reports of the remote switch: a non-zero value is a press of the first button,
 * 0 a press of the second. The same value again within a second is a repeat of the same press and
 * is dropped.
 */
final class RemoteSwitchListener implements SwitchListener {
    RemoteSwitchListener(GenericRemoteSwitch node) {
        this.node = node;
    }

    @Override
    public final void onSwitchReport(byte value, byte duration) {
        // elapsedRealtime is monotonic, so wall clock changes do not affect the one-second window.
        long now = SystemClock.elapsedRealtime();
        boolean repeat = value == node.pressState && now - node.lastPressTime < 1000;
        // The time is updated even for a dropped repeat, so the same value at 0, 800 and 1600 ms
        // gives one press, since each gap is under a second.
        node.pressState = value;
        node.lastPressTime = now;
        if (repeat) {
            return;
        }
        LinkedList readings = new LinkedList();
        readings.add(new Reading(ButtonEvent.PRESS, null));
        ((ButtonEventSource) node.buttonHandlers.get(value != 0 ? 0 : 1)).update(readings);
    }

    final GenericRemoteSwitch node;
}
