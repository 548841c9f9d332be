/*
 * Opens the replace-loading popup for the device shown on the info screen. The popup gets that
 * screen's deviceId under the "id" extra, and its result comes back to the info activity under
 * request code 1002.
 */
package com.dorlelia.home;

import android.content.Intent;
import android.view.View;

final class DeviceReplaceClickListener implements View.OnClickListener {
    final DeviceInfoActivity activity;

    DeviceReplaceClickListener(final DeviceInfoActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(final View view) {
        final Intent intent = new Intent(this.activity, PopupLoadingReplaceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("id", this.activity.deviceId);
        this.activity.startActivityForResult(intent, 1002);
    }
}
