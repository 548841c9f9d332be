// Part of the Z-Wave USB stick stand-in (see UsbStick): Robolectric's ShadowUsbDeviceConnection
// sends every bulk transfer to its outgoing stream, whatever the endpoint's direction. This shadow
// serves transfers on IN endpoints from what the stick wrote with writeIncomingData (waiting up to
// the transfer's timeout), as the USB stack does, flushes what goes out at once (an unflushed pipe
// lets its reader wait up to a second), and hands the connection to the attached stick once the
// app claimed the data interface. Use it with @Config(shadows = UsbStickConnection.class).
package com.dorlelia.host;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

@Implements(UsbDeviceConnection.class)
public class UsbStickConnection extends ShadowUsbDeviceConnection {
    /** The stick that gets the next connection. */
    static volatile UsbStick stick;

    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

    @Implementation
    @Override
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        boolean claimed = super.claimInterface(intf, force);
        if (claimed && intf.getId() == 1 && stick != null) {
            stick.connect(this);
        }
        return claimed;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) {
            int n = super.bulkTransfer(endpoint, buffer, length, timeout);
            try {
                ((OutputStream) ReflectionHelpers.getField(this, "outgoingDataPipedOutputStream")).flush();
            } catch (IOException e) {
                return -1;
            }
            return n;
        }
        // All IN endpoints share this one buffer, whereas a real connection reads each endpoint's
        // own data. A timeout of 0 returns -1 at once when the buffer is empty, unlike Android,
        // where 0 waits without limit.
        synchronized (incoming) {
            long end = System.currentTimeMillis() + timeout;
            try {
                while (incoming.size() == 0 && System.currentTimeMillis() < end) {
                    incoming.wait(Math.max(1, end - System.currentTimeMillis()));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (incoming.size() == 0) {
                return -1;
            }
            byte[] all = incoming.toByteArray();
            int n = Math.min(length, all.length);
            System.arraycopy(all, 0, buffer, 0, n);
            incoming.reset();
            incoming.write(all, n, all.length - n);
            return n;
        }
    }

    @Override
    public void writeIncomingData(byte[] data) {
        synchronized (incoming) {
            incoming.write(data, 0, data.length);
            incoming.notifyAll();
        }
    }
}
