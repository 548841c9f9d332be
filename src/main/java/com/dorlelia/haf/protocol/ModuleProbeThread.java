/*
 * Tries the ports in list order on its own thread and reports from that thread. A callback without
 * a handler therefore runs its receiver there. The first port that answers ends the loop, and
 * later ports are not tried.
 */
package com.dorlelia.haf.protocol;

import com.dorlelia.haf.serial.SerialPort;

import java.util.LinkedList;

/**
 * The module probe, off the caller's thread: the first of the given serial ports on which the
 * Z-Wave controller finds a module is kept by the controller. With no such port (none given, or
 * none answers) the probe fails with 106.
 */
final class ModuleProbeThread extends TaskThread {
	final HafManager manager;

	/**
	 * The ports become the thread's payload, which run reads back and casts.
	 */
	ModuleProbeThread(HafManager hafManager, LinkedList ports, ApiCallback callback) {
		super(callback, "module probe", ports);
		this.manager = hafManager;
	}

	@Override
	public final void run() {
		for (Object port : (LinkedList) getPayload()) {
			if (this.manager.zwaveCore.probe((SerialPort) port)) {
				getCallback().complete();
				return;
			}
		}
		getCallback().fail(106);
	}
}
