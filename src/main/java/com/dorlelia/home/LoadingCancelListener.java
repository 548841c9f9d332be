package com.dorlelia.home;

import android.view.View;

final class LoadingCancelListener implements View.OnClickListener
{
    final PopupLoadingActivity activity;

    LoadingCancelListener(PopupLoadingActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        // Loading is stopped before the service is released, and then the popup closes.
        PopupLoadingActivity.stopLoading(activity);
        PopupLoadingActivity.releaseService(activity);
        activity.finish();
    }
}
