package com.dorlelia.home;

import android.content.Intent;

/**
 * A Runnable, so opening DorleliaActivity with the "exit" action can be posted or scheduled.
 */
final class ExitDorleliaRunnable implements Runnable
{
    final MainActivity activity;

    ExitDorleliaRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        // Open DorleliaActivity with the exit action
        Intent dialogIntent = new Intent(activity, DorleliaActivity.class);
        dialogIntent.putExtra("action", "exit");
        activity.startActivity(dialogIntent);
    }
}
