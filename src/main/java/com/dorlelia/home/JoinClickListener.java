package com.dorlelia.home;

import android.view.View;

final class JoinClickListener implements View.OnClickListener
{
    final AdvancedZwaveActivity activity;

    JoinClickListener(AdvancedZwaveActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        // The click is ignored when no service is bound.
        if (activity.hafService != null)
        {
            // Both branches send "Join"; canJoin only chooses which starter is used.
            if (activity.hafService.canJoin())
                AdvancedZwaveActivity.startCommand(activity, "Join");
            else
                AdvancedZwaveActivity.startCommandFallback(activity, "Join");
        }
    }
}
