/*
 * A runnable that finishes the USB-attached activity without setting a result and does nothing
 * else.
 */
package com.dorlelia.home;

final class UsbAttachedFinishRunnable implements Runnable {
    final UsbAttachedActivity activity;

    UsbAttachedFinishRunnable(final UsbAttachedActivity activity) {
        super();
        this.activity = activity;
    }

    public final void run() {
        this.activity.finish();
    }
}
