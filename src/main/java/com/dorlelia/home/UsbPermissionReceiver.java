/*
 * Handles USB permission replies for the activity's pending device list. A granted device is
 * removed from attachedDevices, and once that list is empty while no service is held yet, the
 * service is bound. Broadcasts with any other action are ignored.
 */
package com.dorlelia.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

final class UsbPermissionReceiver extends BroadcastReceiver {
    final UsbAttachedActivity activity;

    UsbPermissionReceiver(final UsbAttachedActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onReceive(final Context context, final Intent intent) {
        if ("com.android.example.USB_PERMISSION".equals(intent.getAction())) {
            final UsbDevice usbDevice = intent.getParcelableExtra("device");
            if (intent.getBooleanExtra("permission", false)) {
                this.activity.attachedDevices.remove(usbDevice);
                if (this.activity.attachedDevices.isEmpty() && this.activity.hafService == null) {
                    this.activity.bindHafService();
                }
            } else {
                // On a denial, permission is asked again for the first device still pending, so
                // the prompt repeats until it is granted. get(0) needs at least one device left in
                // attachedDevices.
                this.activity.usbManager.requestPermission(this.activity.attachedDevices.get(0), this.activity.permissionIntent);
            }
        }
    }
}
