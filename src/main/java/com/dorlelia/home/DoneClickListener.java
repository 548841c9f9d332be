/*
 * Click handler that closes PopupDoneActivity by finishing it, without setting a result.
 */
package com.dorlelia.home;

import android.view.View;

final class DoneClickListener implements View.OnClickListener
{
    final PopupDoneActivity activity;

    DoneClickListener(PopupDoneActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.finish();
    }
}
