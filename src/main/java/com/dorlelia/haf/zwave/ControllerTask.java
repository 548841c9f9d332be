/*
 * State machine for one controller mode command. start arms the timer and sends the mode with a
 * callback, the stick's callbacks arrive through ControllerChangeCallback, and end settles the
 * result once. The ready, busy, stopping and over fields are shared by those callbacks, the timer
 * and requestStop. Subclasses override function, onNode, onDone and onEnd.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.command.Command;

/**
 * A controller mode that runs until it is done, stopped or timed out. Here the mode is a
 * controller change (ZW_CONTROLLER_CHANGE 0x4D): it waits for a controller to take the network
 * configuration. started completes once the stick is ready, finished when the mode is over (it
 * fails with 104 after a failure or when the timeout ran out the retries).
 */
class ControllerTask {

	static final byte MODE_ANY = (byte) 0x81, MODE_STOP = 0x05;

	final Scheduler scheduler;
	final ZwaveNodeManager manager;
	final ZwaveController devices;
	final ApiCallback started;
	final ApiCallback finished;
	int timeout;
	int retries;
	boolean ready;
	boolean busy;		// a node is being added or removed
	boolean stopping;
	boolean over;
	Command active;		// the mode command waiting for callbacks
	final Runnable timer = new Runnable() {
		@Override
		public void run() {
			onTimeout();
		}
	};

	ControllerTask(Scheduler scheduler, ZwaveNodeManager manager, ZwaveController devices, ApiCallback started, ApiCallback finished) {
		this.scheduler = scheduler;
		this.manager = manager;
		this.devices = devices;
		this.started = started;
		this.finished = finished;
	}

	final void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	final void setRetries(int retries) {
		this.retries = retries;
	}

	byte function() {
		return 0x4d;
	}

	Command newCommand() {
		return new ControllerChangeCallback(this);
	}

	void start() {
		// A timeout of zero or less arms no timer, so the mode runs until a callback or
		// requestStop ends it.
		if (timeout > 0)
			scheduler.schedule(timer, timeout);
		send(MODE_ANY, true);
	}

	/** Stops at once, or once the node being handled is done. */
	void requestStop() {
		stopping = true;
		if (!busy) {
			send(MODE_STOP, false);
			end(true);
		}
	}

	final void send(byte mode, boolean callback) {
		// The previous waiting command is released first, so at most one mode command is active at
		// a time.
		release();
		Command command = newCommand();
		if (callback)
			active = command;
		// without a callback the callback id parameter is 0
		devices.send(function(), callback ? new byte[] {mode} : new byte[] {mode, 0}, callback, command);
	}

	/** Lets the controller forget the mode command that is still waiting. */
	final void release() {
		if (active != null && active.getListener() != null)
			active.getListener().onFinished();
		active = null;
	}

	void onTimeout() {
		busy = false;
		send(MODE_STOP, false);
		// The decrement comes after the test. With retries 2, the mode restarts twice, each time
		// with a new timer, and the third timeout ends with failure.
		if (retries-- > 0)
			start();
		else
			end(false);
	}

	final void onReady() {
		// Restarts after a timeout call onReady again; this flag makes sure started completes only
		// once.
		if (!ready) {
			ready = true;
			started.complete();
		}
	}

	final void onFound() {
		busy = true;
	}

	void onNode(ZwaveResponse node) {
	}

	final void onProtocolDone() {
		// Unlike the other stops, this one keeps a callback, so it becomes the active command.
		send(MODE_STOP, true);
	}

	void onDone() {
		busy = false;
		end(true);
	}

	final void onFailed() {
		busy = false;
		send(MODE_STOP, false);
		end(false);
	}

	final void end(boolean success) {
		// end runs only once; later timeouts or callbacks that reach it are ignored.
		if (over)
			return;
		over = true;
		release();
		// Cancelling the timer keeps a pending timeout from sending another stop after the end.
		scheduler.cancel(timer);
		onEnd();
		if (success)
			finished.complete();
		else
			finished.fail(104);
	}

	void onEnd() {
		manager.onConfigWaitFinished(this);
	}
}
