/*
 * Confirm button of the remove-device popup. setResult comes before finish because a result set
 * after finishing no longer reaches the caller.
 */
package com.dorlelia.home;

import android.app.Activity;
import android.view.View;

final class RemoveConfirmListener implements View.OnClickListener
{
    final PopupRemoveDeviceActivity activity;

    RemoveConfirmListener(PopupRemoveDeviceActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        // RESULT_OK tells the caller the removal was confirmed.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
