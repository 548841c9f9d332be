package com.dorlelia.home;

import android.view.View;

final class ZwaveShiftClickListener implements View.OnClickListener {
    final AdvancedZwaveActivity activity;

    ZwaveShiftClickListener(final AdvancedZwaveActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Clicks are ignored until the service is bound and ready. The null check comes first, so
     * isReady() is never called on null.
     */
    public final void onClick(final View view) {
        if (this.activity.hafService != null && this.activity.hafService.isReady()) {
            AdvancedZwaveActivity.access$2600(this.activity, "Shift");
        }
    }
}
