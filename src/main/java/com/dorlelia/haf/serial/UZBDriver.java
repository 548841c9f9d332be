/*
 * USB serial driver for a fixed table of vendor/product pairs, built on Android's USB host API.
 * probe() or isSupported() match a device against the table, and open() claims interface 0 for
 * control and interface 1 for data. After that, reads and writes use bulk transfers of at most 16
 * KiB, each under its own lock, and setBaudRate sends CDC ACM class requests.
 */
package com.dorlelia.haf.serial;

import android.annotation.TargetApi;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;

@TargetApi(13)
public class UZBDriver extends SerialDriverBase {

	public static UsbDevice sDevice = null;

	public static final int READ_BUFFER_SIZE = 16 * 1024;

	public static final int WRITE_BUFFER_SIZE = 16 * 1024;

	private UsbDeviceConnection mDeviceConnection;
	private UsbInterface mControlInterface;
	private UsbInterface mDataInterface;
	private UsbEndpoint mControlEndpoint;
	private UsbEndpoint mReadEndpoint;
	private UsbEndpoint mWriteEndpoint;
	private UsbManager mManager;
	private UsbDevice mDevice;

	protected byte[] mReadBuffer;
	protected final Object mReadBufferLock = new Object();

	protected byte[] mWriteBuffer;
	protected final Object mWriteBufferLock = new Object();

	// supported vendor id / product id pairs
	private static final int[][] VID_PID = new int[][] {
		{
				0x0658,
				0x0200,
		},
		{
				0x2A93,
				0x0302,
		},
		{
				0x2A93,
				0x0311,
		},
	};

	public UZBDriver(UsbManager manager, UsbDevice device) {
		mManager = manager;
		mDevice = device;
		mReadBuffer = new byte[READ_BUFFER_SIZE];
		mWriteBuffer = new byte[WRITE_BUFFER_SIZE];
	}

	/**
	 * Linear search of the table; returns a driver only for an exact vendor and product match,
	 * otherwise null.
	 */
	public static SerialDriverBase probe(UsbManager usbManager, UsbDevice usbDevice) {
		int vendorId = usbDevice.getVendorId();
		int productId = usbDevice.getProductId();
		int i = 0;
		while (i < VID_PID.length) {
			if (vendorId == VID_PID[i][0] && productId == VID_PID[i][1]) {
				break;
			}
			i++;
		}
		if (i < VID_PID.length) {
			return new UZBDriver(usbManager, usbDevice);
		} else {
			return null;
		}
	}

	@Override
	public int read(byte[] buf, int timeoutMillis) {
		synchronized (mReadBufferLock) {
			// A read never asks for more than the staging buffer holds, so a destination larger
			// than 16 KiB still receives at most 16384 bytes per call.
			int readAmt = Math.min(buf.length, mReadBuffer.length);
			int nread;
			nread = mDeviceConnection.bulkTransfer(mReadEndpoint, mReadBuffer, readAmt, timeoutMillis);
			// bulkTransfer reports failure or timeout with a negative count, which callers see as
			// 0 bytes read.
			if (nread >= 0) System.arraycopy(mReadBuffer, 0, buf, 0, nread);
			else nread = 0;
			return nread;
		}
	}

	@Override
	public void open() throws IOException {
		mDeviceConnection = mManager.openDevice(mDevice);
		// When the device cannot be opened, open() returns without throwing and isOpened() reports
		// false.
		if (mDeviceConnection != null) {

			// now claim all the interfaces
			mControlInterface = mDevice.getInterface(0);

			if (!mDeviceConnection.claimInterface(mControlInterface, true)) {
				throw new IOException("Could not claim control interface.");
			}
			mControlEndpoint = mControlInterface.getEndpoint(0);

			mDataInterface = mDevice.getInterface(1);

			if (!mDeviceConnection.claimInterface(mDataInterface, true)) {
				throw new IOException("Could not claim data interface.");
			}
			mReadEndpoint = mDataInterface.getEndpoint(0);
			mWriteEndpoint = mDataInterface.getEndpoint(1);
		}
	}

	@Override
	public void close() {
		if (mDeviceConnection != null) mDeviceConnection.close();
	}

	@Override
	public void setBaudRate(int baudRate) throws IOException {
		byte stopBitsByte = 0; // 1 stop bit
		byte parityBitsByte = 0; // No parity
		byte dataBits = 8; // 8 data bits

		// Seven-byte line coding: the baud rate in little-endian order, then stop bits, parity and
		// data bits; for 115200 (0x0001C200) the first four bytes are 0x00, 0xC2, 0x01, 0x00.
		byte[] msg = {
				(byte) (baudRate & 0xff),
				(byte) ((baudRate >> 8) & 0xff),
				(byte) ((baudRate >> 16) & 0xff),
				(byte) ((baudRate >> 24) & 0xff),
				stopBitsByte,
				parityBitsByte,
				dataBits };

		sendAcmControlMessage(SET_LINE_CODING, 0, msg);
		// A control line state value of 0 leaves both DTR and RTS deasserted.
		sendAcmControlMessage(SET_CONTROL_LINE_STATE, 0, null);
	}

	public static boolean isSupported(UsbDevice device) {
		int vid = device.getVendorId();
		int pid = device.getProductId();
		boolean supported = false;
		for (int i = 0; i < VID_PID.length; i++) {
			if (vid == VID_PID[i][0] && pid == VID_PID[i][1]) {
				supported = true;
				break;
			}
		}
		return supported;
	}

	@Override
	public boolean isOpened() {
		return mDeviceConnection != null;
	}

	private static final int USB_RECIP_INTERFACE = 0x01;
	/**
	 * Class request addressed to an interface, host to device: 0x20 | 0x01 = 0x21.
	 */
	private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | USB_RECIP_INTERFACE;

	private static final int SET_LINE_CODING = 0x20;
	private static final int SET_CONTROL_LINE_STATE = 0x22;

	@Override
	protected void deviceAttached(UsbDevice device) {
	}

	@Override
	protected void deviceDetached(UsbDevice device) {
		String dn = device.getDeviceName();
		if (mDevice != null && mDevice.getDeviceName().equals(dn)) {
			close();
		}
	}

	@Override
	public int write(byte[] buf, int timeoutMillis) throws IOException {
		int offset = 0;
		while (offset < buf.length) {
			int nwrite;
			synchronized (mWriteBufferLock) {
				int writeAmt = Math.min(buf.length - offset, mWriteBuffer.length);
				byte[] writeBuffer;
				// The first chunk is sent straight from the caller's array, since bulkTransfer
				// reads from index 0; later chunks are copied to the front of mWriteBuffer. For
				// 40000 bytes with full transfers, chunks of 16384, 16384 and 7232 bytes go out.
				if (offset == 0) {
					writeBuffer = buf;
				} else {
					System.arraycopy(buf, offset, mWriteBuffer, 0, writeAmt);
					writeBuffer = mWriteBuffer;
				}
				nwrite = mDeviceConnection.bulkTransfer(mWriteEndpoint, writeBuffer, writeAmt, timeoutMillis);
			}
			if (nwrite < 0) {
				throw new IOException("Error writing " + Math.min(buf.length - offset, mWriteBuffer.length) + " bytes at offset " + offset + " length="
				        + buf.length);
			}

			// A short transfer advances offset only by what was accepted, so the loop resends the
			// rest from there.
			offset += nwrite;
		}
		return offset;
	}

	private int sendAcmControlMessage(int request, int value, byte[] buf) throws IOException {
		if (mDeviceConnection == null) throw new IOException("no device connection");
		// Index 0 addresses interface 0, and each request waits at most 5000 ms.
		int len = mDeviceConnection.controlTransfer(USB_RT_ACM, request, value, 0, buf, buf != null ? buf.length : 0, 5000);
		return len;
	}
}
