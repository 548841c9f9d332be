/*
 * Ignores cancellation of the optional-update dialog, so dismissing it leaves the activity running
 * as before.
 */
package com.dorlelia.home;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener
{
	final UpdateCheckTask task;

	NoOpCancelListener(final UpdateCheckTask task)
	{
		this.task = task;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		// Do nothing
	}
}
