/*
 * API callback paired with ShiftStartedCallback for the Shift action in PopupLoadingActivity:
 * success queues ShiftRunnable on postHandler, and failure shows the second shift error text,
 * where the other callback shows the first.
 */
package com.dorlelia.home;

import android.os.Handler;
import com.dorlelia.haf.protocol.ApiCallback;

final class ShiftFinishedCallback extends ApiCallback
{
    final PopupLoadingActivity activity;
    /**
     * postHandler carries the delayed done step; the handler given to the constructor's first
     * handler argument goes to the ApiCallback base class.
     */
    final Handler postHandler;

    ShiftFinishedCallback(PopupLoadingActivity activity, Handler handler, String tag, Handler postHandler)
    {
        super(handler, tag, null);
        this.activity = activity;
        this.postHandler = postHandler;
    }

    @Override
    public final void onSuccess()
    {
        // The done popup opens 500 ms later and is skipped if actionDone is set by then.
        postHandler.postDelayed(new ShiftRunnable(this), 500);
    }

    @Override
    public final void onFailure(int errorCode)
    {
        activity.loadingText.setText(activity.getResources().getString(R.string.popup_loading_error_shift2));
    }
}
