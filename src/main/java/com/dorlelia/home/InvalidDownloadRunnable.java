/*
 * Restarts the update download on the owning MainActivity, using the URL and server version that
 * its HafService reports when the runnable runs.
 */
package com.dorlelia.home;

final class InvalidDownloadRunnable implements Runnable
{
	final MainActivity activity;

	InvalidDownloadRunnable(final MainActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * URL and version are read when run, not when built, so the latest values are used. hafService
	 * must be non-null here.
	 */
	@Override
	public final void run()
	{
		// Start a new download with the updated information
		activity.startDownload(activity.hafService.getDownloadUrl(), activity.hafService.getServerVersion());
	}
}
