/*
 * Does nothing for the optional-update dialog's later button; AlertDialog buttons still close the
 * dialog themselves.
 */
package com.dorlelia.home;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{
	final UpdateCheckTask task;

	NoOpClickListener(final UpdateCheckTask task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		// Do nothing
	}
}
