/*
 * Click handler that closes PopupLoadingReplaceActivity: it first runs the activity's static
 * cleanupReplace helper, then finishes the activity.
 */
package com.dorlelia.home;

import android.view.View;

final class CloseReplaceListener implements View.OnClickListener
{
    final PopupLoadingReplaceActivity activity;

    CloseReplaceListener(PopupLoadingReplaceActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        // Cleanup runs first, while the activity is still unfinished.
        PopupLoadingReplaceActivity.cleanupReplace(activity);
        activity.finish();
    }
}
