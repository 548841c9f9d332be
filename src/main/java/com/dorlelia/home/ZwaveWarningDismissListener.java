/*
 * Closes the Z-Wave warning screen on a tap without setting a result, so a caller that started it
 * for a result gets RESULT_CANCELED.
 */
package com.dorlelia.home;

import android.view.View;

final class ZwaveWarningDismissListener implements View.OnClickListener {
    final WarningZwaveActivity activity;

    ZwaveWarningDismissListener(final WarningZwaveActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(final View view) {
        this.activity.finish();
    }
}
