/*
 * Click handler that closes PopupNotSupportedActivity by finishing it, without setting a result
 * for the activity that opened it.
 */
package com.dorlelia.home;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
    final PopupNotSupportedActivity activity;

    CloseClickListener(PopupNotSupportedActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.finish();
    }
}
