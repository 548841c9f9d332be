/*
 * Polls the system DownloadManager for the downgrade popup's download and reschedules itself on
 * the activity's handler every 500 ms. Each pass reads the downloaded and total byte counts, posts
 * a ProgressUpdateRunnable carrying a whole percentage, and calls stopProgress once the row
 * reports STATUS_SUCCESSFUL.
 */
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
        // Both conditions are checked on every pass; once downloading turns false, the run posts
        // nothing, so the chain ends.
        if (activity.downloading && activity.downloadManager != null)
        {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(activity.downloadId);
            Cursor cursor = activity.downloadManager.query(query);
            // When the query returns no row, nothing is rescheduled and polling stops, but the
            // cursor is still closed below.
            if (cursor.moveToFirst())
            {
                // Get current status of the request
                int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Update progress
                final int progress = (int) ((double) bytesDownloaded / (double) bytesTotal * 100);
                // Progress is a whole percent, truncated: 1,500,000 of 6,000,000 bytes gives 25,
                // and 2,999 of 10,000 gives 29.
                activity.handler.post(new ProgressUpdateRunnable(this, progress));
                // If download is complete
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL)
                    PopupDownGradeAlertActivity.stopProgress(activity);
                // Schedule next update
                activity.handler.postDelayed(this, 500);
            }
            cursor.close();
        }
    }
}
