package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.zwave.commandclass.listener.WakeUpNotificationListener;

final class PowerStripWakeUpListener implements WakeUpNotificationListener {
    final PowerStrip strip;

    PowerStripWakeUpListener(PowerStrip powerStrip) {
        this.strip = powerStrip;
    }

    @Override
    public final void onWakeUp() {
        // Forwards every wake-up notification to the strip's own wake-up handling.
        this.strip.handleWakeUp();
    }
}
