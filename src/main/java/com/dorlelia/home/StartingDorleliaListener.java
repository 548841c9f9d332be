package com.dorlelia.home;

import com.dorlelia.haf.HafEventListener;
import com.dorlelia.haf.HafStatus;
import com.dorlelia.haf.Observer;

final class StartingDorleliaListener extends HafEventListener {
    final PopupStartingDorleliaSettingActivity activity;

    private StartingDorleliaListener(final PopupStartingDorleliaSettingActivity activity) {
        super();
        this.activity = activity;
    }

    StartingDorleliaListener(final PopupStartingDorleliaSettingActivity activity, final byte b) {
        this(activity);
    }

    /**
     * Events that arrive after the activity is destroyed are dropped, so no navigation starts from
     * a dead screen.
     */
    @Override
    public final void onConnectionChanged(final Observer observer) {
        if (!this.activity.destroyed) {
            if (observer == Observer.CONNECTED) {
                // Called only on CONNECTED. Navigation by state follows on every connection
                // change.
                PopupStartingDorleliaSettingActivity.access$2800(this.activity);
            }
            this.activity.navigateByState();
        }
    }

    @Override
    public final void onStatusChanged(final HafStatus hafStatus) {
        if (!this.activity.destroyed) {
            if (hafStatus == HafStatus.STARTING) {
                // A null token removes every pending callback and message on this handler while
                // the service is still starting.
                this.activity.handler.removeCallbacksAndMessages(null);
            } else {
                this.activity.navigateByState();
            }
        }
    }
}
