package com.dorlelia.home;

import android.view.View;

final class ResetConfirmOkListener implements View.OnClickListener {
    final PopupResetConfirmActivity activity;

    ResetConfirmOkListener(final PopupResetConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * -1 is Activity.RESULT_OK, which tells the caller the reset was confirmed.
     */
    public final void onClick(final View view) {
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
