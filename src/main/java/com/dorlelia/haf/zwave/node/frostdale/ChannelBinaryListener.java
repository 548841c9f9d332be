/*
 * Turns a binary report from one switch channel into an on/off reading and passes it to the
 * ChannelSwitchListener it was paired with, so the device-facing value follows what the hardware
 * reports.
 */
package com.dorlelia.haf.zwave.node.frostdale;

import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.zwave.commands.listeners.BinaryListener;

import java.util.LinkedList;

final class ChannelBinaryListener implements BinaryListener {
    final MultiSwitchNode node;
    private ChannelSwitchListener channelSwitch;

	public ChannelBinaryListener(MultiSwitchNode node, ChannelSwitchListener listener) {
        this.node = node;
        this.channelSwitch = listener;
    }

	@Override
    public final void onBinary(boolean binary) {
        LinkedList readings = new LinkedList();
        OnOffState value = (binary) ? OnOffState.ON : OnOffState.OFF;
        readings.add(new Reading(SwitchAttribute.OPER, value));
        // The listener is fixed at construction, so each instance only feeds the one channel it
        // was paired with in MultiSwitchNode.attach.
        this.channelSwitch.update(readings);
    }
}
