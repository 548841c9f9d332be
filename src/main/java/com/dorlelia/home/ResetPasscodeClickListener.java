package com.dorlelia.home;

import android.content.Intent;
import android.view.View;

final class ResetPasscodeClickListener implements View.OnClickListener
{
    final MainActivity activity;

    ResetPasscodeClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Opens ResetPasscodeActivity on top; the main activity is not finished.
     */
    public final void onClick(View v) {
        Intent intent = new Intent(activity, ResetPasscodeActivity.class);
        activity.startActivity(intent);
    }
}
