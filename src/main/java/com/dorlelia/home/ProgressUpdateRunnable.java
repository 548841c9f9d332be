/*
 * Carries one percentage from ProgressPollRunnable to the progress dialog on the activity's
 * handler; it does nothing while no dialog exists.
 */
package com.dorlelia.home;

final class ProgressUpdateRunnable implements Runnable
{
    final ProgressPollRunnable poller;
    final int progress;

    ProgressUpdateRunnable(ProgressPollRunnable poller, int progress)
    {
        this.poller = poller;
        this.progress = progress;
    }

    public final void run()
    {
        if (poller.activity.progressDialog != null)
            poller.activity.progressDialog.setProgress(progress);
    }
}
