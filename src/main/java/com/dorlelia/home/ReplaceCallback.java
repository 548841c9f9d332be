/*
 * API callback for the replace operation in PopupLoadingReplaceActivity: success opens the done
 * popup 500 ms later through ReplaceDoneRunnable, and failure switches the popup to state 4.
 */
package com.dorlelia.home;

import android.os.Handler;
import com.dorlelia.haf.protocol.ApiCallback;

final class ReplaceCallback extends ApiCallback
{
    final PopupLoadingReplaceActivity activity;
    final Handler postHandler;

    ReplaceCallback(PopupLoadingReplaceActivity activity, Handler handler, String tag, Handler postHandler)
    {
        super(handler, tag, null);
        this.activity = activity;
        this.postHandler = postHandler;
    }

    @Override
    public final void onSuccess()
    {
        // The delay runs on postHandler, not on the handler passed to ApiCallback.
        postHandler.postDelayed(new ReplaceDoneRunnable(this), 500);
    }

    @Override
    public final void onFailure(int errorCode) {
        activity.showState(4);
    }
}
