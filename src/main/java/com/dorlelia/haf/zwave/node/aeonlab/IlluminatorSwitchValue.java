/*
 * Switch value the app writes to. setState sends a level and then a get, but it never changes the
 * published state itself; only a later update on this value does.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.state.OnOffState;

/**
 * The switch of the Smart Illuminator: on (0xFF, the last level) or off (0) as the app asks, then
 * the level is read back so that the new state is published.
 */
final class IlluminatorSwitchValue extends OnOffValue {
    IlluminatorSwitchValue(SmartIlluminator node, byte endpoint) {
        this.node = node;
    }

    @Override
    public final void setState(OnOffState state) {
        // Both calls pass a null callback, so no caller learns when they finish. The set is issued
        // before the get.
        node.switchHandler.set(state == OnOffState.ON ? (byte) 0xFF : 0, null);
        node.switchHandler.get(null);
    }

    final SmartIlluminator node;
}
