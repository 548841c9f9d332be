/*
 * Click handler that opens RemoteManagerActivity from MainActivity with a plain explicit intent
 * that has no extras or flags.
 */
package com.dorlelia.home;

import android.content.Intent;
import android.view.View;

final class RemoteManagersClickListener implements View.OnClickListener
{
    final MainActivity activity;

    RemoteManagersClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        Intent intent = new Intent(activity, RemoteManagerActivity.class);
        activity.startActivity(intent);
    }
}
