/*
 * One abstract callback that receives the reported level as a raw byte.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

/** Multilevel switch reports (0x26, DimmerCommandClass). */
public interface DimmerListener {
	void onLevelReport(byte level);
}
