/*
 * API callback for the Join network move in PopupLoadingActivity: success opens the done popup
 * through JoinRunnable after a delay, and failure puts the join error into the loading text.
 */
package com.dorlelia.home;

import android.os.Handler;
import com.dorlelia.haf.protocol.ApiCallback;

final class MoveNetworkCallback extends ApiCallback
{
    final PopupLoadingActivity activity;
    /**
     * Handler that runs the delayed done step; it is separate from the handler passed to
     * ApiCallback.
     */
    final Handler postHandler;

    MoveNetworkCallback(PopupLoadingActivity activity, Handler handler, String tag, Handler postHandler)
    {
        super(handler, tag, null);
        this.activity = activity;
        this.postHandler = postHandler;
    }

    @Override
    public final void onSuccess()
    {
        // The done popup is not opened here; it is queued 500 ms later.
        postHandler.postDelayed(new JoinRunnable(this), 500);
    }

    @Override
    public final void onFailure(int errorCode) {
        activity.loadingText.setText(activity.getResources().getString(R.string.popup_loading_error_join));
    }
}
