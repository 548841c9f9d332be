/*
 * Opens the device detail screen when a device row is clicked. It reads the Device from the
 * clicked view's tag and passes its id as a string extra, using request code 1000 to match the
 * returned result.
 */
package com.dorlelia.home;

import android.content.Intent;
import android.view.View;
import com.dorlelia.haf.device.Device;

final class DeviceClickListener implements View.OnClickListener {
  final DevicesActivity activity;
  DeviceClickListener(final DevicesActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    // The view's tag must hold a Device; any other tag makes this cast fail.
    final Device device = (Device) v.getTag();
    Intent intent = new Intent(activity, DeviceInfoActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("id", device.getId() + "");
    activity.startActivityForResult(intent, 1000);
  }
}
