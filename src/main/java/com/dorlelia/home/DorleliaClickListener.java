/*
 * Click handler that opens DorleliaActivity from MainActivity with no extras, unlike
 * ExitDorleliaRunnable, which adds an "action" extra of "exit".
 */
package com.dorlelia.home;

import android.content.Intent;
import android.view.View;

final class DorleliaClickListener implements View.OnClickListener
{
    final MainActivity activity;

    DorleliaClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        // dorlelia app
        Intent dialogIntent = new Intent(activity, DorleliaActivity.class);
        activity.startActivity(dialogIntent);
    }
}
