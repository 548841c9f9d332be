/*
 * Starts the update on the activity held by the UpdateCheckTask; the dialog and button arguments
 * are ignored.
 */
package com.dorlelia.home;

import android.content.DialogInterface;

/**
 * Positive button of the optional-update dialog.
 */
final class OptionalUpdateConfirmListener implements DialogInterface.OnClickListener
{
	final UpdateCheckTask task;

	OptionalUpdateConfirmListener(final UpdateCheckTask task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		MainActivity.startUpdate(task.activity);
	}
}
