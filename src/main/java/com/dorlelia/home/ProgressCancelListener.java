package com.dorlelia.home;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener
{
    final PopupDownGradeAlertActivity activity;

    ProgressCancelListener(PopupDownGradeAlertActivity activity)
    {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog)
    {
        // Cancelling while not downloading does nothing. Progress polling stops before the
        // activity finishes.
        if (activity.downloading)
        {
            PopupDownGradeAlertActivity.stopProgress(activity);
            activity.finish();
        }
    }
}
