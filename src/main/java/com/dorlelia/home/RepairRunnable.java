package com.dorlelia.home;

final class RepairRunnable implements Runnable
{
    final RepairCallback callback;

    RepairRunnable(RepairCallback callback)
    {
        this.callback = callback;
    }

    public final void run()
    {
        // Runs 500 ms after RepairCallback succeeds; opens the done popup.
        callback.activity.showDone("Repair");
    }
}
