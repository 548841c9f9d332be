package com.dorlelia.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ResetPasscodeClickListener implements View.OnClickListener
{
    final Activity activity;

    ResetPasscodeClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    ResetPasscodeClickListener(final ResetPasscodeActivity activity) {
        this.activity = activity;
    }

    /**
     * From the main menu, opens ResetPasscodeActivity on top; the main activity is not finished.
     * On the reset screen, opens the confirmation step rather than resetting directly.
     */
    public final void onClick(View v) {
        if (activity instanceof ResetPasscodeActivity) {
            ((ResetPasscodeActivity) activity).startResetConfirm();
            return;
        }
        Intent intent = new Intent(activity, ResetPasscodeActivity.class);
        activity.startActivity(intent);
    }
}
