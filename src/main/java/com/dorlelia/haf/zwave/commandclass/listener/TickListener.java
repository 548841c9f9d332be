/*
 * TimerCommandClass calls onTick every 60000 ms once the listener is set.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

/** The ticks of a TimerCommandClass. */
public interface TickListener {
	void onTick();
}
