/*
 * Starts the update through the task's activity when the required-update dialog's positive button
 * is pressed.
 */
package com.dorlelia.home;

import android.content.DialogInterface;

final class UpdateConfirmListener implements DialogInterface.OnClickListener
{
	final UpdateCheckTask task;

	UpdateConfirmListener(final UpdateCheckTask task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		MainActivity.startUpdate(task.activity);
	}
}
