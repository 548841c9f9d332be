package com.dorlelia.home;

import android.view.View;

final class ZwaveShiftClickListener implements View.OnClickListener {
    final AdvancedZwaveActivity activity;

    ZwaveShiftClickListener(final AdvancedZwaveActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Clicks are ignored until the service is bound and has network access (the shift button is
     * greyed without it). The null check comes first, so nothing is called on null.
     */
    public final void onClick(final View view) {
        if (this.activity.hafService != null && this.activity.hafService.hasNetworkAccess()) {
            AdvancedZwaveActivity.showLoading(this.activity, "Shift");
        }
    }
}
