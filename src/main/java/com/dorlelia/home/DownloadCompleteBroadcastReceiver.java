/*
 * Handles a download-finished broadcast by looking up the download by its id. If the download
 * succeeded and the stored file opens as a jar, it starts an ACTION_VIEW activity on the file with
 * the package-archive MIME type. isValidApk is the gate between the two steps and deletes files
 * that fail to open.
 */
package com.dorlelia.home;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;

public class DownloadCompleteBroadcastReceiver extends BroadcastReceiver {
    private String logTag = "haf " + getClass().getSimpleName();
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // A missing id extra gives 0, which the query then filters on; a cursor with no row skips
        // everything except the close.
        long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        DownloadManager.Query query = new DownloadManager.Query();

        query.setFilterById(referenceId);
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cur = dManager.query(query);

        if (cur.moveToFirst()) {
            int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cur.getInt(columnIndex);

            columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = cur.getInt(columnIndex);

            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                String fileUri = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                Uri pathUri = Uri.parse(fileUri);
                if (isValidApk(pathUri)) {
                    Intent fileIntent = new Intent(Intent.ACTION_VIEW);
                    fileIntent.setDataAndType(pathUri, "application/vnd.android.package-archive");
                    // NEW_TASK is needed because the activity is started from a receiver's
                    // context, not from an activity.
                    fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(fileIntent);
                }
            }

        }

        cur.close();
    }

    // A file that cannot be opened as a jar is deleted and rejected
    private static boolean isValidApk(Uri pathUri) {
        boolean result = false;
        // A path that does not exist returns false without deleting anything.
        File file = new File(pathUri.getPath());
        if (file.exists()) {
            try {
                // Opening as a JarFile reads the archive's zip structure, which fails with an
                // IOException for a truncated or non-zip file.
                new JarFile(pathUri.getPath()).close();
                result = true;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                file.delete();
            }
        }

        return result;
    }
}
