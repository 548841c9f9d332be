/*
 * Looks up the download named in the completion broadcast and, only if it succeeded, passes its
 * local URI to the screen given at construction.
 */
package com.dorlelia.home;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * Hands a finished update download to the screen that registered it while resumed.
 */
final class DownloadCompleteReceiver extends BroadcastReceiver {
	/**
	 * Holds either a MainActivity or a PopupDownGradeAlertActivity. The two constructors are the
	 * only way to set it, and the cast in onReceive relies on that.
	 */
	final Activity activity;

	DownloadCompleteReceiver(MainActivity activity) {
		this.activity = activity;
	}

	DownloadCompleteReceiver(PopupDownGradeAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A broadcast without an id yields -1, which matches no download, so the cursor is empty
		// and nothing is handed on.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
		if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
			Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
			if (activity instanceof MainActivity) {
				MainActivity.handleDownloadedFile((MainActivity) activity, uri);
			} else {
				((PopupDownGradeAlertActivity) activity).onDownloadFinished(uri);
			}
		}
		cursor.close();
	}
}
