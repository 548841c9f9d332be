/*
 * Carries one progress value from DownloadProgressPoller to the activity's progress dialog when it
 * runs on the handler, and skips the update if no dialog exists.
 */
package com.dorlelia.home;

final class DownloadProgressUpdater implements Runnable {
	final DownloadProgressPoller parent;
	final int progress;

	DownloadProgressUpdater(DownloadProgressPoller parent, int progress) {
		this.parent = parent;
		this.progress = progress;
	}

	@Override
	public final void run() {
		if (parent.activity.progressDialog != null) {
			parent.activity.progressDialog.setProgress(progress);
		}
	}
}
