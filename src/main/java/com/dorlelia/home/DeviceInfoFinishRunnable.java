/*
 * A runnable that sets result code 1000 on the device info activity and then finishes it, so the
 * starting activity receives 1000 as the result code.
 */
package com.dorlelia.home;

final class DeviceInfoFinishRunnable implements Runnable {
    final DeviceInfoActivity activity;

    DeviceInfoFinishRunnable(final DeviceInfoActivity activity) {
        super();
        this.activity = activity;
    }

    public final void run() {
        this.activity.setResult(1000);
        this.activity.finish();
    }
}
