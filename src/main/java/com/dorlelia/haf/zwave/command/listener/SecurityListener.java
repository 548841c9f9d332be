/*
 * One callback per S0 request a node can make; only the network key carries data, as raw bytes.
 */
package com.dorlelia.haf.zwave.command.listener;

/** What a node asks of the gateway in S0 (SecurityCommandHandler). */
public interface SecurityListener {
	void onCommandsSupportedGet();

	void onNetworkKeySet(byte[] key);

	void onNonceGet();

	void onSchemeGet();

	void onSchemeInherit();

	void onUnsupportedScheme();
}
