/*
 * Exposes one switch channel as an on/off value: a state set from the device side is sent to that
 * channel's ChannelSwitch as a boolean command.
 */
package com.dorlelia.haf.zwave.node.frostdale;

import android.os.Handler;

import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.commands.ChannelSwitch;

final class ChannelSwitchListener extends OnOffValue {
    final MultiSwitchNode node;
    private ChannelSwitch channel;

    public ChannelSwitchListener(MultiSwitchNode node, ChannelSwitch channel) {
        this.node = node;
        this.channel = channel;
    }

	@Override
    public final void setState(OnOffState state) {
        // Any state other than ON is sent as false.
        this.channel.setState(state == OnOffState.ON, new ApiCallback(new Handler(), "set swtich", null));
    }
}
