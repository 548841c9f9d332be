package com.dorlelia.home;

import android.view.View;

final class ResetConfirmCancelListener implements View.OnClickListener {
    final PopupResetConfirmActivity activity;

    ResetConfirmCancelListener(final PopupResetConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 0 is Activity.RESULT_CANCELED, so the caller does not go ahead with the reset.
     */
    public final void onClick(final View view) {
        this.activity.setResult(0);
        this.activity.finish();
    }
}
