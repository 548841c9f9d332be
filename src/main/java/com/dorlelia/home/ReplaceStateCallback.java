/*
 * API callback that turns a call's outcome into PopupLoadingReplaceActivity display states:
 * success shows state 1, and failure shows state 2 whatever the error code.
 */
package com.dorlelia.home;

import android.os.Handler;
import com.dorlelia.haf.protocol.ApiCallback;

final class ReplaceStateCallback extends ApiCallback
{
    final PopupLoadingReplaceActivity activity;

    ReplaceStateCallback(PopupLoadingReplaceActivity activity, Handler handler, String tag)
    {
        super(handler, tag, null);
        this.activity = activity;
    }

    @Override
    public final void onSuccess()
    {
        activity.showState(1);
    }

    @Override
    public final void onFailure(int errorCode)
    {
        activity.showState(2);
    }
}
