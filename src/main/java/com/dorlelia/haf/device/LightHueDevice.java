/*
 * Represents a light reached through a Hue bridge; isBridge answers false for it.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.hue.HueBridge;

public final class LightHueDevice extends HueDevice
{

    public LightHueDevice(int id, HueBridge bridge) {
        super(id, bridge);
    }

    @Override
    public boolean isBridge() {
        return false;
    }
}
