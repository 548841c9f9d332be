/*
 * ProprietaryCommandClass passes the command code and a copy of the bytes that follow it.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

/** Manufacturer proprietary reports (0x91, ProprietaryCommandClass): command code and payload. */
public interface ProprietaryListener {
	void onProprietaryReport(byte command, byte[] payload);
}
