/*
 * Closes the factory-reset warning on a cancel tap without setting a result, so a caller that
 * started it for a result gets the default RESULT_CANCELED.
 */
package com.dorlelia.home;

import android.view.View;

final class FactoryResetCancelListener implements View.OnClickListener {
    final WarningFactoryResetActivity activity;

    FactoryResetCancelListener(final WarningFactoryResetActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(final View view) {
        this.activity.finish();
    }
}
