/*
 * Click handler for the update button of PopupDownGradeAlertActivity; it hands the whole update
 * start to the activity's startUpdate.
 */
package com.dorlelia.home;

import android.view.View;

final class UpdateClickListener implements View.OnClickListener
{
    final PopupDownGradeAlertActivity activity;

    UpdateClickListener(PopupDownGradeAlertActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.startUpdate();
    }
}
