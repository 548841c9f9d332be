/*
 * Runnable that starts an update download on PopupDownGradeAlertActivity, reading the download URL
 * and server version from its hafService only when it runs.
 */
package com.dorlelia.home;

final class InvalidPackageRunnable implements Runnable
{
    final PopupDownGradeAlertActivity activity;

    InvalidPackageRunnable(PopupDownGradeAlertActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        activity.downloadUpdate(activity.hafService.getDownloadUrl(), activity.hafService.getServerVersion());
    }
}
