/*
 * Passes service events to the starting-settings screen, while it is not destroyed, to drive its
 * navigation. Connection, probe and most status changes call navigateByState. A change to
 * CONNECTED first calls writeInstallFile, and the STARTING status instead clears the handler's
 * pending work.
 */
package com.dorlelia.home;

import com.dorlelia.haf.HafServiceListener;
import com.dorlelia.haf.HafStatus;
import com.dorlelia.haf.ConnectionState;
import com.dorlelia.haf.ProbeState;

final class StartingDorleliaListener extends HafServiceListener {
    final PopupStartingDorleliaSettingActivity activity;

    StartingDorleliaListener(final PopupStartingDorleliaSettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onConnectionStateChanged(final ConnectionState observer) {
        // Events that arrive after the activity is marked destroyed are dropped, so no navigation
        // starts from a finished screen.
        if (!this.activity.destroyed) {
            if (observer == ConnectionState.CONNECTED) {
                this.activity.writeInstallFile();
            }
            this.activity.navigateByState();
        }
    }

    @Override
    public final void onStateChanged(final HafStatus hafStatus) {
        if (!this.activity.destroyed) {
            if (hafStatus == HafStatus.STARTING) {
                // Passing null to removeCallbacksAndMessages removes every pending runnable and
                // message on the activity's handler, and no navigation happens for this status.
                this.activity.handler.removeCallbacksAndMessages(null);
            } else {
                this.activity.navigateByState();
            }
        }
    }

    @Override
    public final void onProbeStateChanged(final ProbeState probeState) {
        if (!this.activity.destroyed) {
            this.activity.navigateByState();
        }
    }
}
