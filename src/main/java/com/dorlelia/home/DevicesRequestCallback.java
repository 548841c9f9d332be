/*
 * Handles the outcome of a devices API request for DevicesActivity. Success refreshes the shown
 * device list, and any failure closes the activity.
 */
package com.dorlelia.home;

import android.os.Handler;
import com.dorlelia.haf.protocol.ApiCallback;

final class DevicesRequestCallback extends ApiCallback {
  final DevicesActivity activity;

  DevicesRequestCallback(final DevicesActivity activity, final Handler handler, final String tag) {
    super(handler, tag, null);
    this.activity = activity;
  }

  @Override
  public final void onSuccess() {
    activity.refreshDeviceList();
  }

  @Override
  public final void onFailure(final int error) {
    activity.finish();
  }
}
