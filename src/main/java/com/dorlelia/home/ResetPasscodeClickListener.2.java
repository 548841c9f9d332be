package com.dorlelia.home;

import android.view.View;

final class ResetPasscodeClickListener implements View.OnClickListener {
    final ResetPasscodeActivity activity;

    ResetPasscodeClickListener(final ResetPasscodeActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Opens the confirmation step rather than resetting directly.
     */
    public final void onClick(final View view) {
        this.activity.startResetConfirm();
    }
}
