/*
 * Forwards a click on its view to the static WarningNotConnectionActivity.openBrowser, passing the
 * activity it was built with.
 */
package com.dorlelia.home;

import android.view.View;

final class OpenBrowserClickListener implements View.OnClickListener {
    final WarningNotConnectionActivity activity;

    OpenBrowserClickListener(final WarningNotConnectionActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The retry is delegated to the activity.
     */
    public final void onClick(final View view) {
        WarningNotConnectionActivity.openBrowser(this.activity);
    }
}
