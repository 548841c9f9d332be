package com.dorlelia.home;

import android.content.DialogInterface;

// Cancels a running download and finishes the activity when the dialog is cancelled
final class ExitOnCancelListener implements DialogInterface.OnCancelListener
{
	final MainActivity activity;

	ExitOnCancelListener(final MainActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * With no download running, cancelling only closes the dialog and the activity stays open.
	 */
	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		if (activity.downloading)
		{
			MainActivity.cancelDownload(activity);
			activity.finish();
		}
	}
}
