package com.dorlelia.haf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import com.dorlelia.haf.serial.UZBDriver;

/**
 * Reacts only to the detach of a USB device that UZBDriver (the USB serial driver) supports.
 * Other devices are ignored.
 */
final class UsbDetachReceiver extends BroadcastReceiver
{
	final HafService service;
	
	UsbDetachReceiver(final HafService service) {
	    this.service = service;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
	    if (intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
	        // "device" is the extra under which UsbManager attaches the detached device.
	        final UsbDevice usbDevice = intent.getParcelableExtra("device");
	        // 지원하는 드라이버의 장치인지 검사
	        if (usbDevice != null && UZBDriver.isSupported(usbDevice)) {
	            // Sends STOPPING and NOT_PROBED first, then stops. stopSelf only asks for a stop,
	            // so shutdown runs here and again in onDestroy.
	            this.service.setState(HafStatus.STOPPING);
	            this.service.probeState = ProbeState.NOT_PROBED;
	            for (final HafServiceListener listener : service.listeners) {
	                listener.onProbeStateChanged(ProbeState.NOT_PROBED);
	            }
	            this.service.stopSelf();
	            this.service.shutdown();
	        }
	    }
	}
}
