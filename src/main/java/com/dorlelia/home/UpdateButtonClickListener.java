/*
 * Routes a click on the update button to MainActivity.startUpdate for the activity given at
 * construction; the clicked view is not used.
 */
package com.dorlelia.home;

import android.view.View;

final class UpdateButtonClickListener implements View.OnClickListener
{
    final MainActivity activity;

    UpdateButtonClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Hands off to MainActivity's static helper, passing the owning activity.
     */
    public final void onClick(View v)
    {
        MainActivity.startUpdate(activity);
    }
}
