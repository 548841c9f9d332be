/*
 * Polls the download whose id is stored on MainActivity and posts its percentage to a
 * DownloadProgressUpdater on the activity's handler. While the query finds a row it reschedules
 * itself every 500 ms. It stops once the activity's downloading flag is false, its downloadManager
 * is null, or the query returns no row.
 */
package com.dorlelia.home;

import android.app.DownloadManager;
import android.database.Cursor;

final class DownloadProgressPoller implements Runnable {
	final MainActivity activity;

	DownloadProgressPoller(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (!activity.downloading || activity.downloadManager == null) {
			return;
		}
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(activity.downloadId);
		Cursor cursor = activity.downloadManager.query(query);
		if (cursor.moveToFirst()) {
			int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			// Integer division would give 0, so both counts are divided as doubles; for example
			// 2,500 of 10,000 bytes gives 0.25 × 100 = 25.
			int progress = (int) (((double) bytesDownloaded / (double) bytesTotal) * 100d);
			activity.handler.post(new DownloadProgressUpdater(this, progress));
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

			if (status == DownloadManager.STATUS_SUCCESSFUL)
				activity.hideSpinnerWhenFinish();

			activity.handler.postDelayed(this, 500L);
		}
		cursor.close();
	}
}
