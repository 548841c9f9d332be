/*
 * Holds one 8-byte nonce and the time it was created. The bytes are either copied from bytes 2 to
 * 9 of a received report, or filled from SecureRandom with the first byte replaced by the given
 * id. The nonce counts as expired three seconds after construction.
 */
package com.dorlelia.haf.zwave.command2;

import java.security.SecureRandom;

final class Nonce
{
	private Nonce(SecurityCommandHandler owner)
	{
		this.owner = owner;
		nonce = new byte[8];
		timestamp = System.currentTimeMillis();
	}

	public Nonce(SecurityCommandHandler owner, byte report[])
	{
		this(owner);
		System.arraycopy(report, 2, nonce, 0, 8);
	}

	public Nonce(SecurityCommandHandler owner, byte id)
	{
		this(owner);
		(new SecureRandom()).nextBytes(nonce);
		nonce[0] = id;
	}

	// a nonce is valid for three seconds
	public final boolean isExpired()
	{
		return timestamp + 3000L < System.currentTimeMillis();
	}

	public final byte[] getNonce()
	{
		return nonce;
	}

	public final byte getId()
	{
		return nonce[0];
	}

	final SecurityCommandHandler owner;
	private byte nonce[];
	private long timestamp;
}
