package com.dorlelia.home;

import android.app.Activity;
import android.view.View;

final class ResetConfirmCancelListener implements View.OnClickListener {
    final PopupResetConfirmActivity activity;

    ResetConfirmCancelListener(final PopupResetConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * With RESULT_CANCELED the caller does not go ahead with the reset.
     */
    public final void onClick(final View view) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
