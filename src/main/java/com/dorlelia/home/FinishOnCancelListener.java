package com.dorlelia.home;

import android.content.DialogInterface;

// Finishes the activity when the required-update dialog is cancelled
final class FinishOnCancelListener implements DialogInterface.OnCancelListener
{
	final UpdateCheckTask task;

	FinishOnCancelListener(final UpdateCheckTask task)
	{
		this.task = task;
	}

	/**
	 * Only attached to the required-update dialog, so the activity cannot go on without updating.
	 */
	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		task.activity.finish();
	}
}
