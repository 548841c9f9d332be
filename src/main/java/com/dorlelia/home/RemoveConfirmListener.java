package com.dorlelia.home;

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
        // -1 is Activity.RESULT_OK, which tells the caller the removal was confirmed.
        activity.setResult(-1);
        activity.finish();
    }
}
