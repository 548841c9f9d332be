package com.dorlelia.home;

import android.os.Handler;
import com.dorlelia.haf.protocol.ApiCallback;

final class ResetCallback extends ApiCallback
{
    final PopupLoadingActivity activity;
    final Handler postHandler;

    ResetCallback(PopupLoadingActivity activity, Handler handler, String tag, Handler postHandler)
    {
        super(handler, tag, null);
        this.activity = activity;
        this.postHandler = postHandler;
    }

    @Override
    public final void onSuccess()
    {
        // With no service nothing happens, so GetStarted is never scheduled.
        if (activity.hafService != null)
        {
            // The backend is shut down before GetStarted is queued 500 ms later on postHandler; the
            // starting popup then starts it afresh.
            activity.hafService.shutdown();
            // Run the next action after a short delay
            postHandler.postDelayed(new GetStartedRunnable(this), 500);
        }
    }

    /**
     * Every error code shows the same reset error text and nothing is retried.
     */
    @Override
    public final void onFailure(int errorCode)
    {
        activity.loadingText.setText(activity.getResources().getString(R.string.popup_loading_error_reset));
    }
}
