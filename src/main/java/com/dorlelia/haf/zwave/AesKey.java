/*
 * Holds a network key, hex-encodes it for storage and derives the two S0 subkeys on demand by
 * AES-encrypting a constant block. The byte-array constructor and getKey both copy arrays, so
 * callers never share the internal bytes.
 */
package com.dorlelia.haf.zwave;

import android.util.Log;

import com.dorlelia.haf.buffer.Hex;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A 16-byte S0 network key, stored as hex text. The S0 encryption and authentication keys are
 * the network key's AES encryption of sixteen 0xAA and sixteen 0x55 bytes.
 */
public final class AesKey {
	private final byte[] key;

	public AesKey(byte[] key) {
		this.key = key.clone();
	}

	/** Reads the text encode() writes. */
	public AesKey(String encoded) {
		// Each pair of hex characters gives one byte. An odd trailing character is ignored, and a
		// non-hex pair throws NumberFormatException.
		key = new byte[encoded.length() / 2];
		for (int i = 0; i < key.length; i++)
			key[i] = (byte) Integer.parseInt(encoded.substring(2 * i, 2 * i + 2), 16);
	}

	/** A new random key. */
	public static AesKey generate() {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return new AesKey(key);
	}

	public final String encode() {
		return Hex.toHex(key);
	}

	public final byte[] getKey() {
		return key.clone();
	}

	public final byte[] getEncryptionKey() {
		return derive((byte) 0xAA);
	}

	public final byte[] getAuthenticationKey() {
		return derive((byte) 0x55);
	}

	/**
	 * ECB with no padding encrypts exactly one 16-byte block. Any cipher error, such as a key
	 * length AES does not accept, is logged and gives null.
	 */
	private byte[] derive(byte pattern) {
		byte[] block = new byte[16];
		Arrays.fill(block, pattern);
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(block);
		} catch (Exception e) {
			Log.e("haf", "derive key", e);
			return null;
		}
	}
}
