package com.dorlelia.home;

final class JoinRunnable implements Runnable
{
    final MoveNetworkCallback callback;

    JoinRunnable(MoveNetworkCallback callback)
    {
        this.callback = callback;
    }

    public final void run()
    {
        // Runs 500 ms after a network move succeeds; opens the done popup.
        callback.activity.showDone("Join");
    }
}
