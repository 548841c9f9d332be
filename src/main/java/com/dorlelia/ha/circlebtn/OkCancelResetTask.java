/*
 * Runs from the touch listener's delayed post after a release. It sets the listener's view back to
 * its resting inactive color and redraws it, which ends the short release flash.
 */
package com.dorlelia.ha.circlebtn;

import android.graphics.Color;

final class OkCancelResetTask implements Runnable {
    
    final OkCancelTouchListener listener;

    OkCancelResetTask(OkCancelTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.view.colorInactive = Color.parseColor("#989898");
        this.listener.view.invalidate();
    }
}
