/*
 * Click handler that opens DevicesActivity from MainActivity with a plain explicit intent that has
 * no extras or flags.
 */
package com.dorlelia.home;

import android.content.Intent;
import android.view.View;

final class DevicesClickListener implements View.OnClickListener
{
    final MainActivity activity;

    DevicesClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        Intent intent = new Intent(activity, DevicesActivity.class);
        activity.startActivity(intent);
    }
}
