/*
 * API callback for the Repair action in PopupLoadingActivity: success queues RepairRunnable on
 * postHandler to open the done popup, and failure puts the repair error into the loading text.
 */
package com.dorlelia.home;

import android.os.Handler;
import com.dorlelia.haf.protocol.ApiCallback;

final class RepairCallback extends ApiCallback
{
    final PopupLoadingActivity activity;
    final Handler postHandler;

    RepairCallback(PopupLoadingActivity activity, Handler handler, String tag, Handler postHandler)
    {
        super(handler, tag, null);
        this.activity = activity;
        this.postHandler = postHandler;
    }

    @Override
    public final void onSuccess()
    {
        // The done popup opens 500 ms later, with no actionDone check, unlike Shift.
        postHandler.postDelayed(new RepairRunnable(this), 500);
    }

    @Override
    public final void onFailure(int errorCode) {
        // Only the text changes; the popup is not finished here, so it stays open showing the
        // error.
        activity.loadingText.setText(activity.getResources().getString(R.string.popup_loading_error_repair));
    }
}
