package com.dorlelia.home;

final class GetStartedRunnable implements Runnable
{
    final ResetCallback callback;

    GetStartedRunnable(ResetCallback callback)
    {
        this.callback = callback;
    }

    public final void run()
    {
        // Uses the plain starter, not the retry one used after the other steps.
        PopupLoadingActivity.startLoadingAction(callback.activity, "GetStarted");
    }
}
