/*
 * Carries one request through ZwaveController's states: SENT waits for the ACK, ACKED for the
 * response, PENDING for the callback request. attempts counts writes of frame, and finished, set
 * by release, keeps a released request from being put into pending for its callback.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.zwave.command.Command;

/**
 * One request of the controller's queue. As a Runnable it is the request's timer; as the
 * command's listener it lets the controller release the request once the command is over.
 */
final class QueuedCommand implements Runnable, CommandListener {

	static final int SENT = 0, ACKED = 1, PENDING = 2;

	final ZwaveController controller;
	final byte func;
	final byte[] frame;
	final boolean callback;
	final Command command;
	int attempts;
	int state;
	boolean finished;

	QueuedCommand(ZwaveController controller, byte func, byte[] frame, boolean callback, Command command) {
		this.controller = controller;
		this.func = func;
		this.frame = frame;
		this.callback = callback;
		this.command = command;
	}

	@Override
	public final void run() {
		controller.onTimeout(this);
	}

	@Override
	public final void onFinished() {
		controller.release(this);
	}
}
