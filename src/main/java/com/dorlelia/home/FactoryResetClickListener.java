/*
 * Opens WarningFactoryResetActivity on click. CLEAR_TOP with SINGLE_TOP delivers the intent to an
 * instance already in the task and closes the activities above it, rather than adding a second
 * copy.
 */
package com.dorlelia.home;

import android.content.Intent;
import android.view.View;

/**
 * Simple onclick listener for item in AboutDorleliaActivity
 */
final class FactoryResetClickListener implements View.OnClickListener {
	final AboutDorleliaActivity activity;

	FactoryResetClickListener(AboutDorleliaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, WarningFactoryResetActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
}
