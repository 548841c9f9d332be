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
        // Goes back to MainActivity, not to the done popup used after the other steps.
        callback.activity.returnToMain("GetStarted");
    }
}
