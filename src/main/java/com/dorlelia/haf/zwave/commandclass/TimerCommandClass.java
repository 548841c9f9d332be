/*
 * Ticks its listener every 60000 ms through the shared scheduler and never sends a frame.
 */
package com.dorlelia.haf.zwave.commandclass;

import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.commandclass.listener.TickListener;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/** A local timer of a node: once it has a listener, it ticks it every minute. Sends nothing. */
public final class TimerCommandClass extends CommandHandler {
	/**
	 * Reschedules itself after each tick, so ticking continues until it is cancelled; the listener
	 * must implement TickListener or the cast throws.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			((TickListener) listener).onTick();
			scheduler.schedule(this, 60000);
		}
	};

	public TimerCommandClass(Transport transport, Scheduler scheduler, byte nodeId, NodeInfo node) {
		super(transport, scheduler, nodeId, false, node);
	}

	@Override
	public final void setListener(Object listener) {
		super.setListener(listener);
		// Cancelling first keeps a repeated setListener from starting a second chain of ticks.
		scheduler.cancel(tick);
		scheduler.schedule(tick, 60000);
	}
}
