/*
 * API callback for PopupLoadingActivity that overrides only failure, putting the first shift error
 * text into the loading text; it queues no done popup on success.
 */
package com.dorlelia.home;

import android.os.Handler;
import com.dorlelia.haf.protocol.ApiCallback;

final class ShiftStartedCallback extends ApiCallback
{
    final PopupLoadingActivity activity;

    ShiftStartedCallback(PopupLoadingActivity activity, Handler handler, String tag)
    {
        super(handler, tag, null);
        this.activity = activity;
    }

    @Override
    public final void onFailure(int errorCode)
    {
        activity.loadingText.setText(activity.getResources().getString(R.string.popup_loading_error_shift1));
    }
}
