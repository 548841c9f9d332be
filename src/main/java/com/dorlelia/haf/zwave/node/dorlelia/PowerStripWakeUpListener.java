/*
 * Listener registered for wake-ups that hands each notification to its PowerStrip; it keeps no
 * state besides that reference.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.zwave.commandclass.listener.WakeUpListener;

final class PowerStripWakeUpListener implements WakeUpListener {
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
