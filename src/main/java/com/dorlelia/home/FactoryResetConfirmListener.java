/*
 * On click, opens PopupLoadingActivity with the "action" extra set to FactoryReset, then closes
 * the WarningFactoryResetActivity that owns the button.
 */
package com.dorlelia.home;

import android.content.Intent;
import android.view.View;

final class FactoryResetConfirmListener implements View.OnClickListener {
    final WarningFactoryResetActivity activity;

    FactoryResetConfirmListener(final WarningFactoryResetActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(final View view) {
        final Intent intent = new Intent(this.activity, PopupLoadingActivity.class);
        // The action name is passed as a string extra, so the receiving screen must read the same
        // key and value.
        intent.putExtra("action", "FactoryReset");
        // SINGLE_TOP reuses the popup if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.activity.startActivity(intent);
        // The warning finishes after handing off, so back does not return to it.
        this.activity.finish();
    }
}
