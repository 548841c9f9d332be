/*
 * Button event source whose supported events are the node's own buttonEvents set, returned as the
 * same object, so any change the node makes to that set shows here.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.devices.values.ButtonEvent;
import com.dorlelia.haf.devices.values.ButtonEventSource;

import java.util.Set;

/**
 * One button of the remote switch: the node publishes its presses into it.
 */
final class ButtonHandler extends ButtonEventSource {
    ButtonHandler(GenericRemoteSwitch node) {
        this.node = node;
    }

    @Override
    public final Set<ButtonEvent> getSupportedEvents() {
        return node.buttonEvents;
    }

    final GenericRemoteSwitch node;
}
