/*
 * A button event source whose supported events come from the node's enabledKeyEvents on every
 * call, so a change to that set is seen by all keys at once.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.devices.values.ButtonEvent;
import com.dorlelia.haf.devices.values.ButtonEventSource;

import java.util.Set;

/**
 * One key of the ZT1101 keyfob: the node publishes its events into it, and it offers the events
 * the keyfob enables.
 */
final class KeyButton extends ButtonEventSource {
    KeyButton(ZT1101 node) {
        this.node = node;
    }

    @Override
    public final Set<ButtonEvent> getSupportedEvents() {
        return node.enabledKeyEvents;
    }

    final ZT1101 node;
}
