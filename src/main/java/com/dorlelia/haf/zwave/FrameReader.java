/*
 * A thread that polls the serial port, appends the bytes to a ring buffer and calls take until it
 * returns null. Link bytes go to controller.onLinkByte. Frames are checked by checksum, answered
 * with ACK or NAK, and valid ones are passed to onFrame. build and checksum share one layout, so
 * frames built here pass isValid.
 */
package com.dorlelia.haf.zwave;

import android.util.Log;

import com.dorlelia.haf.buffer.ByteRingBuffer;
import com.dorlelia.haf.serial.SerialPort;

import java.io.IOException;

/**
 * Reader thread of the link: appends what the port gives to a ring buffer and cuts it into
 * ACK/NAK/CAN bytes and data frames (SOF, LEN, TYPE, FUNC, params, CHK; LEN counts TYPE to CHK).
 */
final class FrameReader extends Thread {

	final ZwaveController controller;
	final SerialPort port;
	final ByteRingBuffer input = new ByteRingBuffer();
	private volatile boolean running = true;

	FrameReader(ZwaveController controller, SerialPort port) {
		super("zwave reader");
		this.controller = controller;
		this.port = port;
	}

	/** A data frame: SOF, LEN, type, function, params and the checksum. */
	static byte[] build(byte type, byte function, byte[] params) {
		byte[] frame = new byte[params.length + 5];
		frame[0] = ZwaveController.SOF;
		// LEN counts the type, function, params and checksum: one parameter gives LEN 4 and a
		// six-byte frame.
		frame[1] = (byte) (params.length + 3);
		frame[2] = type;
		frame[3] = function;
		System.arraycopy(params, 0, frame, 4, params.length);
		frame[frame.length - 1] = checksum(frame);
		return frame;
	}

	/** 0xFF XOR every byte from LEN to the last parameter. */
	static byte checksum(byte[] frame) {
		byte chk = (byte) 0xff;
		// Index 0 (SOF) and the last byte (the checksum itself) are left out.
		for (int i = 1; i < frame.length - 1; i++)
			chk ^= frame[i];
		return chk;
	}

	static boolean isValid(byte[] frame) {
		return checksum(frame) == frame[frame.length - 1];
	}

	/**
	 * The next unit in the buffer: a one-byte array for ACK, NAK or CAN, a whole data frame, or
	 * null until more bytes come. Other bytes are dropped.
	 */
	final byte[] take() {
		byte[] head = new byte[2];
		// Peeking leaves the bytes in the buffer, so an incomplete frame stays there until more
		// input arrives.
		while (input.peek(head, 2) > 0) {
			byte b = head[0];
			if (b == ZwaveController.ACK || b == ZwaveController.NAK || b == ZwaveController.CAN) {
				input.read(head, 1);
				return new byte[] {b};
			}
			if (b == ZwaveController.SOF) {
				if (input.available() < 2)
					return null;
				// LEN plus the SOF and LEN bytes. LEN 3 gives five bytes, the minimum for a frame
				// with no params.
				int length = (head[1] & 0xff) + 2;
				if (length >= 5) {
					if (input.available() < length)
						return null;
					byte[] frame = new byte[length];
					input.read(frame, length);
					return frame;
				}
			}
			// A stray byte, or an SOF whose LEN is below 3, is dropped one byte at a time so the
			// scan can resync.
			input.read(head, 1);
		}
		return null;
	}

	final void halt() {
		running = false;
		try {
			join(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public final void run() {
		byte[] buf = new byte[256];
		try {
			while (running) {
				// The 100 timeout lets the loop recheck running even when the port is silent.
				int n = port.read(buf, 100);
				if (n > 0)
					input.write(buf, 0, n);
				for (byte[] unit = take(); unit != null; unit = take()) {
					if (unit.length == 1) {
						controller.onLinkByte(unit[0]);
					} else if (isValid(unit)) {
						// The ACK goes out before onFrame, so the stick is answered whatever the
						// handler does.
						controller.write(new byte[] {ZwaveController.ACK});
						controller.onFrame(new ZwaveFrame(unit));
					} else {
						controller.write(new byte[] {ZwaveController.NAK});
					}
				}
			}
		} catch (IOException e) {
			Log.e("haf", "zwave reader stopped", e);
		}
	}
}
