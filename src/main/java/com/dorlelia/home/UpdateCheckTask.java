/*
 * Handles a successful update check: it closes the status dialog, then asks the bound service
 * whether an upgrade is required or merely available and shows the matching dialog.
 */
package com.dorlelia.home;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import com.dorlelia.haf.HafStatus;
import com.dorlelia.haf.protocol.ApiCallback;

final class UpdateCheckTask extends ApiCallback
{
	final MainActivity activity;

	UpdateCheckTask(final MainActivity activity, final Handler callbackHandler, final String callbackLabel)
	{
		super(callbackHandler, callbackLabel, null);
		this.activity = activity;
	}

	@Override
	public final void onSuccess()
	{
		MainActivity.dismissStatusDialog(activity);
		// Without a service there is nothing to inspect, so only the status dialog closes.
		if (activity.hafService != null)
		{
			// The required state is tested first and wins; cancelling that dialog finishes the
			// activity.
			if (activity.hafService.getState() == HafStatus.UPGRADE_REQUIRED)
			{
				new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.update_dialog_title) + " (v" + activity.hafService.getServerVersion() + ")").setMessage(R.string.update_dialog_required).setPositiveButton(R.string.btn_update, new UpdateConfirmListener(this)).setOnCancelListener(new FinishOnCancelListener(this)).show();
			}
			else if (activity.hafService.isUpgradeAvailable())
			{
				new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.update_dialog_title) + " (v" + activity.hafService.getServerVersion() + ")").setMessage(R.string.update_dialog_available).setPositiveButton(R.string.btn_update, new OptionalUpdateConfirmListener(this)).setNegativeButton(R.string.btn_later, new NoOpClickListener(this)).setOnCancelListener(new NoOpCancelListener(this)).show();
				// Shown only in the optional case, alongside the dialog.
				activity.updateBtn.setVisibility(View.VISIBLE);
			}
		}
	}
}
