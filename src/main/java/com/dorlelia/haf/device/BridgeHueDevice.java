/*
 * Marks a Hue device as the bridge itself, so isBridge answers true for it.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.hue.HueBridge;

public final class BridgeHueDevice extends HueDevice
{


    public BridgeHueDevice(int id, HueBridge bridge) {
        super(id, bridge);
    }
    
    @Override
    public boolean isBridge() {
        return true;
    }

}
