/*
 * Immutable holder whose only state is the frame, possibly null, set once in the constructor and
 * read back through getFrame.
 */
package com.dorlelia.haf.zwave.command2;

/**
 * Outcome of offering a frame to a command handler: a null frame means it was consumed, any
 * other frame goes on to the next handler (a decrypted or unwrapped frame replaces the one given).
 */
public final class HandleResult {
	private final Frame frame;

	public HandleResult(Frame frame) {
		this.frame = frame;
	}

	public final Frame getFrame() {
		return frame;
	}
}
