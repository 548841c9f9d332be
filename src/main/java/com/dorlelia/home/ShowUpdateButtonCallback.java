/*
 * API callback for PopupDownGradeAlertActivity that makes the update button visible when the call
 * succeeds, and does nothing when the button is not set.
 */
package com.dorlelia.home;

import android.os.Handler;
import android.view.View;
import com.dorlelia.haf.protocol.ApiCallback;

final class ShowUpdateButtonCallback extends ApiCallback
{
    final PopupDownGradeAlertActivity activity;

    ShowUpdateButtonCallback(PopupDownGradeAlertActivity activity, Handler handler, String tag)
    {
        super(handler, tag, null);
        this.activity = activity;
    }

    @Override
    public final void onSuccess()
    {
        if (activity.updateButton != null)
            activity.updateButton.setVisibility(View.VISIBLE);
    }
}
