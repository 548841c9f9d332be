/*
 * Cancel button of the remove-device popup: it reports RESULT_CANCELED to the activity that
 * started the popup for a result, then closes it.
 */
package com.dorlelia.home;

import android.app.Activity;
import android.view.View;

final class RemoveCancelListener implements View.OnClickListener
{
    final PopupRemoveDeviceActivity activity;

    RemoveCancelListener(PopupRemoveDeviceActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        // RESULT_CANCELED is the same result back navigation gives.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
