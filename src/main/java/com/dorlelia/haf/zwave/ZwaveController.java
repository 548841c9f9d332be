/*
 * Owns the serial link and all request state: queue, current, pending and callbackId are guarded
 * by this object's monitor, received by its own lock. sendNext moves one request at a time from
 * queue to current; ACK, response and callback then take it through QueuedCommand's states, each
 * stage armed with a timer posted on handler with this controller as token. Only probe() sets
 * port, so it must succeed before start() and before anything is written.
 */
package com.dorlelia.haf.zwave;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.serial.SerialPort;
import com.dorlelia.haf.zwave.command.Command;
import com.dorlelia.haf.zwave.command.node.SetLearnModeCommand;
import com.dorlelia.haf.zwave.command.node.ControllerCapabilitiesCommand;
import com.dorlelia.haf.zwave.command.node.RemoveFailedNodeCommand;
import com.dorlelia.haf.zwave.io.CommandSet;
import com.dorlelia.haf.zwave.io.ResponseChannel;
import com.dorlelia.haf.zwave.transport.Transport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The Serial API link to the stick. A reader thread takes frames off the port, ACKs each valid
 * data frame (NAK for a bad checksum) and hands them to the main looper, one at a time. Requests
 * go out one at a time: the next is written once the stick ACKed the current one and, when the
 * command expects one, sent its response. Callback requests are then matched to their command by
 * function and callback id; other requests go to the FrameHandlers of their function.
 */
public final class ZwaveController implements Transport, ResponseChannel {

	static final byte SOF = 0x01, ACK = 0x06, NAK = 0x15, CAN = 0x18;
	/** Line speed of the stick. */
	static final int BAUD_RATE = 115200;
	static final int ACK_TIMEOUT = 1600;
	static final int RESPONSE_TIMEOUT = 10000;
	/**
	 * Total writes of one frame: the first plus two retries after NAK, CAN or an ACK timeout.
	 */
	static final int MAX_ATTEMPTS = 3;
	/** ZW_SEND_DATA options: ACK, auto route, explore. */
	static final byte TX_OPTIONS = 0x25;

	private SerialPort port;
	private FrameReader reader;
	private ControllerCallback callback;
	final Handler handler = new Handler(Looper.getMainLooper());
	private final Object writeLock = new Object();
	private final ArrayList frameHandlers = new ArrayList();
	private final LinkedList queue = new LinkedList();		// requests not written yet
	private final LinkedList pending = new LinkedList();	// requests waiting for their callback
	private final LinkedList received = new LinkedList();	// frames not handled yet
	private QueuedCommand current;							// written, waiting for ACK or response
	/**
	 * Last callback id given out; it cycles through 1..255 and never yields 0.
	 */
	private int callbackId;

	/**
	 * Exactly one instance is posted while received is non-empty: onFrame posts it when the list
	 * grows from 0 to 1, and run() reposts it only if frames remain after removing its own.
	 */
	private final Runnable frameRunnable = new Runnable() {
		@Override
		public void run() {
			ZwaveFrame frame;
			synchronized (received) {
				// The frame is left in the list while it is handled, so onFrame sees a size above
				// 1 and does not post a second runnable.
				frame = (ZwaveFrame) received.getFirst();
			}
			handleFrame(frame);
			// posted again only now, so the callbacks the command posted while parsing run first
			synchronized (received) {
				received.removeFirst();
				if (!received.isEmpty())
					handler.post(this);
			}
		}
	};

	public final void setCallback(ControllerCallback callback) {
		this.callback = callback;
	}

	/**
	 * Opens the port at BAUD_RATE and asks for the stick's version. The port is kept if a version
	 * response comes within two seconds, else it is closed. Blocks; meant for the probing thread.
	 */
	public final boolean probe(SerialPort port) {
		try {
			port.open();
			port.setBaudRate(BAUD_RATE);
			port.write(FrameReader.build((byte) 0x00, (byte) 0x15, new byte[0]), 1000);
			FrameReader in = new FrameReader(this, port);
			byte[] buf = new byte[256];
			long end = System.currentTimeMillis() + 2000;
			while (System.currentTimeMillis() < end) {
				in.input.write(buf, 0, port.read(buf, 100));
				for (byte[] unit = in.take(); unit != null; unit = in.take()) {
					// Index 2 is the type byte, 0x01 a response, and index 3 the function 0x15;
					// only a valid frame of that kind keeps the port and is ACKed.
					if (unit.length > 5 && unit[2] == 0x01 && unit[3] == 0x15 && FrameReader.isValid(unit)) {
						port.write(new byte[] {ACK}, 1000);
						this.port = port;
						return true;
					}
				}
			}
		} catch (IOException e) {
			Log.e("haf", "probe failed", e);
		}
		port.close();
		return false;
	}

	/** Starts reading the port that probe kept; done fails with 104 without one. */
	public final synchronized void start(ApiCallback done) {
		if (port == null) {
			done.fail(104);
			return;
		}
		// A second start() keeps the running reader instead of starting another.
		if (reader == null) {
			reader = new FrameReader(this, port);
			reader.start();
		}
		done.complete();
	}

	/** Stops reading, drops every request and closes the port. */
	public final void stop() {
		FrameReader r;
		synchronized (this) {
			r = reader;
			reader = null;
			queue.clear();
			pending.clear();
			current = null;
			// Removes only timers posted with this controller as token; frameRunnable and the
			// onStart runnables, posted without one, still run.
			handler.removeCallbacksAndMessages(this);
		}
		if (r != null)
			r.halt();
		synchronized (this) {
			if (port != null)
				port.close();
			port = null;
		}
	}

	public final void addFrameListener(FrameHandler frameHandler) {
		synchronized (frameHandlers) {
			frameHandlers.add(frameHandler);
		}
	}

	public final Transport getEvents() {
		return this;
	}

	public final ZwaveController getDevices() {
		return this;
	}

	public final ResponseChannel getResponses() {
		return this;
	}

	public final CommandSet getCommands() {
		return this;
	}

	//=================================================================================
	// Requests
	//=================================================================================
	@Override
	public final synchronized void send(byte function, byte[] params, boolean withCallback, Command command) {
		byte[] all = params;
		if (withCallback) {
			// 255 % 255 + 1 gives 1 after 255, and the first call turns the initial 0 into 1.
			callbackId = callbackId % 255 + 1;
			command.setCallbackId((byte) callbackId);
			all = new byte[params.length + 1];
			System.arraycopy(params, 0, all, 0, params.length);
			all[params.length] = (byte) callbackId;
		}
		QueuedCommand request = new QueuedCommand(this, function, FrameReader.build((byte) 0x00, function, all), withCallback, command);
		command.setListener(request);
		queue.add(request);
		sendNext();
	}

	@Override
	public final void send(byte nodeId, byte[] payload, ApiCallback done) {
		// Layout is node, payload length, payload, TX_OPTIONS; a one-byte NOP to node 5 becomes
		// [5, 1, 0, 0x25] before the callback id is appended.
		byte[] params = new byte[payload.length + 3];
		params[0] = nodeId;
		params[1] = (byte) payload.length;
		System.arraycopy(payload, 0, params, 2, payload.length);
		params[params.length - 1] = TX_OPTIONS;
		send((byte) 0x13, params, true, new SendDataCommand(done));
	}

	@Override
	public final void send(byte[] commandClasses, Command command) {
		// listening, generic class static controller, specific class PC controller
		byte[] params = new byte[commandClasses.length + 4];
		params[0] = 0x01;
		params[1] = 0x02;
		params[2] = 0x01;
		params[3] = (byte) commandClasses.length;
		System.arraycopy(commandClasses, 0, params, 4, commandClasses.length);
		send((byte) 0x03, params, false, command);
	}

	public final void removeFailedNode(byte nodeId, RemoveFailedNodeCommand command) {
		send((byte) 0x61, new byte[] {nodeId}, true, command);
	}

	/** mode 1 classic, 2 network wide, 0 off; without a callback the callback id is 0. */
	public final void setLearnMode(byte mode, boolean withCallback, SetLearnModeCommand command) {
		send((byte) 0x50, withCallback ? new byte[] {mode} : new byte[] {mode, 0}, withCallback, command);
	}

	/** Reads the controller capabilities again. */
	public final void readCapabilities(ControllerCapabilitiesCommand command) {
		send((byte) 0x05, new byte[0], false, command);
	}

	private void sendNext() {
		// Nothing is written while a request is in flight or before probe set a port; queued
		// requests wait for a later sendNext.
		if (current != null || queue.isEmpty() || port == null)
			return;
		current = (QueuedCommand) queue.removeFirst();
		transmit(current);
	}

	private void transmit(QueuedCommand request) {
		request.attempts++;
		request.state = QueuedCommand.SENT;
		// The timer is armed before the write, so a write that fails still leads to onTimeout and
		// a retry.
		schedule(request, ACK_TIMEOUT);
		write(request.frame);
	}

	final void write(byte[] data) {
		try {
			synchronized (writeLock) {
				port.write(data, 1000);
			}
		} catch (IOException | RuntimeException e) {
			Log.e("haf", "link lost", e);
			// The failure is reported to the callback, but the request stays current and its ACK
			// timer still drives retries.
			if (callback != null)
				callback.fireStopped();
		}
	}

	private void schedule(QueuedCommand request, int delay) {
		// Clears the request's old timer first, so each request has at most one timer; a delay of
		// 0 or less only cancels.
		handler.removeCallbacks(request, this);
		if (delay > 0)
			handler.postAtTime(request, this, SystemClock.uptimeMillis() + delay);
	}

	//=================================================================================
	// Input (ACK/NAK/CAN on the reader thread, frames on the handler)
	//=================================================================================
	final synchronized void onLinkByte(byte b) {
		// Only a request waiting for its ACK reacts; an ACK while ACKED or PENDING, or with
		// nothing current, is ignored.
		if (current == null || current.state != QueuedCommand.SENT)
			return;
		if (b == ACK)
			onAccepted(current);
		else
			retry(current);		// NAK or CAN: write it again
	}

	private void onAccepted(final QueuedCommand request) {
		if (request.command.isExpectsResponse()) {
			request.state = QueuedCommand.ACKED;
			schedule(request, RESPONSE_TIMEOUT);
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				request.command.onStart();
			}
		});
		current = null;
		// finished is true when the command already ended, so it is released instead of being left
		// in pending.
		if (request.callback && !request.finished)
			waitCallback(request);
		else
			release(request);
		// Needed here because release calls sendNext only for the current request, and current is
		// already null.
		sendNext();
	}

	private void waitCallback(QueuedCommand request) {
		request.state = QueuedCommand.PENDING;
		pending.add(request);
		schedule(request, request.command.getTimeout());
	}

	private void retry(QueuedCommand request) {
		// Each transmit raised attempts, so the third NAK finds 3 and finishes the command instead
		// of writing a fourth time.
		if (request.attempts < MAX_ATTEMPTS)
			transmit(request);
		else
			request.command.finish();		// the listener releases it
	}

	/** The timer of a request ran out. */
	final synchronized void onTimeout(QueuedCommand request) {
		// SENT means no ACK came; ACKED and PENDING mean the response or the callback never came.
		if (request.state == QueuedCommand.SENT) {
			retry(request);
		} else {
			release(request);
			request.command.scheduleTimeout();
		}
	}

	/** The command is over: forget it and go on with the next request. */
	final synchronized void release(QueuedCommand request) {
		request.finished = true;
		handler.removeCallbacks(request, this);
		pending.remove(request);
		if (current == request) {
			current = null;
			sendNext();
		}
	}

	final void onFrame(ZwaveFrame frame) {
		synchronized (received) {
			received.add(frame);
			if (received.size() == 1)
				handler.post(frameRunnable);
		}
	}

	private void handleFrame(ZwaveFrame frame) {
		byte[] data = frame.getPayload();
		if (data.length < 2)
			return;
		PayloadType type = PayloadType.fromByte(data[0]);
		synchronized (this) {
			if (type == PayloadType.RES) {
				QueuedCommand request = current;
				// A response must match the current request's function and arrive before that
				// request moved to PENDING; anything else is dropped.
				if (request == null || request.func != data[1] || request.state == QueuedCommand.PENDING)
					return;
				request.command.parse(data, type);
				// parse may have finished the command, and its listener has then already released
				// it and moved the queue on.
				if (request.finished)
					return;
				current = null;
				if (request.callback)
					waitCallback(request);
				else
					release(request);
				sendNext();
				return;
			}
			if (type == PayloadType.REQ) {
				byte id = data.length > 2 ? data[2] : 0;
				for (Iterator it = pending.iterator(); it.hasNext();) {
					QueuedCommand request = (QueuedCommand) it.next();
					// The first pending command whose function and callback id match consumes the
					// frame, which then never reaches the frame handlers.
					if (request.command.matchesFunctionAndCallbackId(data[1], id)) {
						request.command.parse(data, type);
						return;
					}
				}
			}
		}
		// Runs outside this monitor, so handlers are posted without holding the request lock;
		// responses and unknown types never get this far.
		if (type == PayloadType.REQ) {
			synchronized (frameHandlers) {
				for (Iterator it = frameHandlers.iterator(); it.hasNext();) {
					FrameHandler frameHandler = (FrameHandler) it.next();
					if (frameHandler.func == data[1])
						frameHandler.post(frame);
				}
			}
		}
	}
}
