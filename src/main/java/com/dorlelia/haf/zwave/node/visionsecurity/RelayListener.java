/*
 * An OnOffValue subclass for VisionCurtainRelayModule whose setState sends a basic set through the
 * module's basicCommand with no callback, so nothing here waits for or checks the outcome.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.state.OnOffState;

/**
 * The switch of the curtain relay module: a state asked for by the app is sent as a basic set
 * (0xFF on, 0x00 off); the node's basic reports publish the state back.
 */
final class RelayListener extends OnOffValue {
    RelayListener(VisionCurtainRelayModule relay) {
        this.relay = relay;
    }

    @Override
    public final void setState(OnOffState state) {
        relay.basicCommand.set(state == OnOffState.ON ? (byte) 0xFF : (byte) 0x00, null);
    }

    final VisionCurtainRelayModule relay;
}
