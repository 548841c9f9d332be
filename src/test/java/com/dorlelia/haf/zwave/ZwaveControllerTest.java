/*
 * Tests the serial link to the stick on its own: request timeout and queueing, callback frames of
 * odd lengths, and the reader's ring buffer. It also provides waitFor and startLink, which the
 * other Z-Wave tests reuse. startLink finds the single attached stick through UsbListSource, then
 * probes and starts a ZwaveController. waitFor polls a condition while running the Robolectric
 * main looper, so work posted to the main thread gets done between checks.
 */
package com.dorlelia.haf.zwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.dorlelia.haf.buffer.ByteRingBuffer;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.serial.SerialPort;
import com.dorlelia.haf.serial.UsbListSource;
import com.dorlelia.haf.zwave.command.Command;
import com.dorlelia.haf.zwave.command.controller.NodeListCommand;
import com.dorlelia.haf.zwave.command.node.SetLearnModeCommand;
import com.dorlelia.haf.zwave.command.node.NeighborUpdateCommand;
import com.dorlelia.host.UsbStick;
import com.dorlelia.host.UsbStickConnection;

import java.time.Duration;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbStickConnection.class)
public class ZwaveControllerTest {

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
		// stopping early once the condition holds.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checked once more, so a condition that is still false after the last round fails the
		// test.
		assertTrue(done.getAsBoolean());
	}

	/** The stick found the way the service finds it, probed and started. */
	static ZwaveController startLink() throws InterruptedException {
		UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		LinkedList ports = new UsbListSource(usb).newList();
		// Exactly one port must be listed, so a test must attach one stick before calling this.
		assertEquals(1, ports.size());
		ZwaveController controller = new ZwaveController();
		// start is called only once probe has succeeded on that port.
		assertTrue(controller.probe((SerialPort) ports.getFirst()));
		final boolean[] started = {false};
		controller.start(new ApiCallback(null, "start", null) {
			@Override
			public void onSuccess() {
				started[0] = true;
			}
		});
		waitFor(() -> started[0]);
		return controller;
	}

	@Test
	public void unansweredRequestTimesOutAndNextGoes() throws Exception {
		final UsbStick stick = UsbStick.attach();
		ZwaveController controller = startLink();
		final boolean[] aborted = {false};
		// Function 0x99 expects a response that the test expects never to come, so this request
		// can only end by timing out.
		controller.send((byte) 0x99, new byte[0], false, new Command() {
			{
				setFunction((byte) 0x99);
				setExpectsResponse();
			}

			@Override
			public void parse(byte[] data, PayloadType payloadType) {
				dispatch(payloadType);
			}

			@Override
			public void onAbort() {
				aborted[0] = true;
			}
		});
		final NodeListCommand list = new NodeListCommand(null);
		controller.send((byte) 0x02, new byte[0], false, list);
		waitFor(() -> stick.requests.size() == 2);	// the probe's and this one
		Thread.sleep(100);
		// Advances the main looper clock to one millisecond short of RESPONSE_TIMEOUT. The first
		// request must not be aborted yet, and the node list request queued behind it must not
		// have an answer yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ZwaveController.RESPONSE_TIMEOUT - 1));
		assertTrue(!aborted[0] && list.getNodeIds() == null);
		// The last millisecond reaches the timeout. The abort must then come, and the queued
		// request must go out and get its node ids.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		waitFor(() -> aborted[0] && list.getNodeIds() != null);
		controller.stop();
	}

	@Test
	public void callbacksOfAnyLengthOrSizeAreTakenOrRejected() {
		final boolean[] finished = {false};
		NeighborUpdateCommand neighborUpdate = new NeighborUpdateCommand();
		neighborUpdate.setListener(() -> finished[0] = true);
		neighborUpdate.parse(new byte[] {0x00, 0x48, 0x01}, PayloadType.REQ);	// no status byte
		assertTrue(finished[0]);

		final boolean[] learnt = {false};
		new SetLearnModeCommand() {
			@Override
			public void onLearnStarted(byte nodeId) {
				// Holds only if the buffer is exactly 0x80 bytes long, even though the frame
				// parsed below is six bytes long.
				learnt[0] = getBuffer().length == 0x80;
			}
		}.parse(new byte[] {0x00, 0x50, 0x01, 0x01, 0x00, (byte) 0x80}, PayloadType.REQ);
		// Idles the main looper before the check, so anything the parse posted there has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(learnt[0]);
	}

	@Test
	public void readerBufferGrownWhenFullHoldsJustWhatWasWritten() {
		// Capacity 4. After 1 and 2 are written and read, the bytes 3, 4, 5, 6 fill the buffer by
		// wrapping past its end, so writing 7 must grow it. The read of up to 8 must then return
		// exactly the five bytes 3 to 7 and leave nothing available.
		ByteRingBuffer buffer = new ByteRingBuffer(4);
		byte[] read = new byte[8];
		buffer.write(new byte[] {1, 2}, 0, 2);
		buffer.read(read, 2);
		buffer.write(new byte[] {3, 4, 5, 6}, 0, 4);	// full, wrapped round
		buffer.write(new byte[] {7}, 0, 1);
		assertEquals(5, buffer.read(read, 8));
		assertEquals(0, buffer.available());
	}
}
