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
            // Both branches pass "Join": the loading popup runs it, the warning tells why it
            // cannot run.
            if (activity.hafService.canJoin())
                AdvancedZwaveActivity.showLoading(activity, "Join");
            else
                AdvancedZwaveActivity.showZwaveWarning(activity, "Join");
        }
    }
}
