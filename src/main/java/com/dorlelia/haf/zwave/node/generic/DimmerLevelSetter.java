/*
 * SwitchValue for a GenericMultilevelSwitch that forwards setSwitch to the node's dimmer command
 * class.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.devices.values.SwitchValue;
import com.dorlelia.haf.devices.values.state.OnOffState;

/**
 * Sends the state and level asked for to the multilevel switch (off as level 0), then reads the
 * level back so that the new state is published.
 */
final class DimmerLevelSetter extends SwitchValue {
    DimmerLevelSetter(GenericMultilevelSwitch node) {
        this.node = node;
    }

    @Override
    public final void setSwitch(OnOffState state, int level) {
        // Both requests carry no callback, so nothing waits for them. (byte) level keeps the low 8
        // bits, so 99 stays 99.
        node.dimmerCommandClass.set(state == OnOffState.OFF ? 0 : (byte) level, null);
        node.dimmerCommandClass.get(null);
    }

    final GenericMultilevelSwitch node;
}
