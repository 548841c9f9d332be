package com.dorlelia.home;

import android.app.DownloadManager;
import android.database.Cursor;

final class ProgressPollRunnable implements Runnable
{
    final PopupDownGradeAlertActivity activity;

    ProgressPollRunnable(PopupDownGradeAlertActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        // Polling stops once downloading is cleared or there is no manager, because nothing is
        // rescheduled then.
        if (activity.downloading && activity.downloadManager != null)
        {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(activity.downloadId);
            Cursor cursor = activity.downloadManager.query(query);
            // With no matching row nothing is posted or rescheduled, so polling ends here.
            if (cursor.moveToFirst())
            {
                // Get current status of the request
                int bytesDownloaded = cursor.getInt(cursor.getColumnIndex("bytes_so_far"));
                int bytesTotal = cursor.getInt(cursor.getColumnIndex("total_size"));
                // Update progress
                final int progress = (int) ((double) bytesDownloaded / (double) bytesTotal * 100);
                // Progress is a whole percent, truncated: 1,500,000 of 6,000,000 bytes gives 25,
                // and 2,999 of 10,000 gives 29. Status 8 after this is
                // DownloadManager.STATUS_SUCCESSFUL.
                activity.handler.post(new ProgressUpdateRunnable(this, progress));
                // If download is complete
                if (cursor.getInt(cursor.getColumnIndex("status")) == 8)
                    PopupDownGradeAlertActivity.stopDownload(activity);
                // Schedule next update
                activity.handler.postDelayed(this, 500);
            }
            // The cursor is closed whether or not a row matched.
            cursor.close();
        }
    }
}
