package com.dorlelia.home;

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
        // 0 is Activity.RESULT_CANCELED, the same result back navigation gives.
        activity.setResult(0);
        activity.finish();
    }
}
