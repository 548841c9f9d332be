/*
 * Opens the manual repair screen from the advanced Z-Wave screen with a plain startActivity, so no
 * result code comes back to the advanced screen.
 */
package com.dorlelia.home;

import android.content.Intent;
import android.view.View;

final class ZwaveRepairClickListener implements View.OnClickListener {
    final AdvancedZwaveActivity activity;

    ZwaveRepairClickListener(final AdvancedZwaveActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * SINGLE_TOP keeps repeated taps from stacking several repair screens.
     */
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.activity, ManualRepairActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.activity.startActivity(intent);
    }
}
