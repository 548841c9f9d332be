/*
 * Confirms the reset prompt: on a tap it returns RESULT_OK, with no data intent, to the activity
 * that started the popup, then closes the popup.
 */
package com.dorlelia.home;

import android.app.Activity;
import android.view.View;

final class ResetConfirmOkListener implements View.OnClickListener {
    final PopupResetConfirmActivity activity;

    ResetConfirmOkListener(final PopupResetConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * RESULT_OK tells the caller the reset was confirmed.
     */
    public final void onClick(final View view) {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
