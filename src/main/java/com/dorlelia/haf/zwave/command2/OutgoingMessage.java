/*
 * Carries one frame through encryption as an ApiCallback. The keys are set first, the encrypted
 * frame is stored once it is produced, and getFrame hands out whichever frame is current for
 * sending.
 */
package com.dorlelia.haf.zwave.command2;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

/**
 * A frame on its way through S0 encapsulation: the keys to use, the plain frame and, once
 * encrypted, the frame to send. complete() / fail() report the outcome of the encryption.
 */
public class OutgoingMessage extends ApiCallback {
	private final Frame originalFrame;
	private Frame encryptedFrame;
	private byte[] encryptionKey;
	private byte[] authenticationKey;

	public OutgoingMessage(Handler handler, String name, Frame frame, Object[] args) {
		super(handler, name, args);
		originalFrame = frame;
	}

	public final void setKeys(byte[] encryption, byte[] authentication) {
		encryptionKey = encryption;
		authenticationKey = authentication;
	}

	public final boolean hasKeys() {
		// Only the encryption key is checked; setKeys sets the authentication key alongside it.
		return encryptionKey != null;
	}

	public final byte[] getEncryptionKey() {
		return encryptionKey;
	}

	public final byte[] getAuthenticationKey() {
		return authenticationKey;
	}

	public final Frame getOriginalFrame() {
		return originalFrame;
	}

	/** The encrypted frame once set, else the plain one. */
	public final Frame getFrame() {
		return encryptedFrame != null ? encryptedFrame : originalFrame;
	}

	public final void setEncryptedFrame(Frame frame) {
		encryptedFrame = frame;
	}

	/** Sequence info byte of an unsegmented frame. */
	public final byte getSequenceByte() {
		// Always 0 here, so every frame goes out unsegmented.
		return 0;
	}
}
