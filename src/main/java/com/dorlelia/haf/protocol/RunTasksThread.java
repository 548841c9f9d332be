package com.dorlelia.haf.protocol;

import com.dorlelia.haf.serial.SerialPort;

import java.io.IOException;
import java.util.LinkedList;

/**
 * The module probe, off the caller's thread: the first of the given serial ports that opens is
 * handed to the Z-Wave controller. An empty list (no USB host) leaves the controller as it is and
 * succeeds; ports that all fail to open fail the probe with 106.
 */
final class RunTasksThread extends TaskThread {
	final HafManager manager;

	RunTasksThread(HafManager hafManager, LinkedList chainTasks, ApiCallback callback) {
		super(callback, "module probe", chainTasks);
		this.manager = hafManager;
	}

	@Override
	public final void run() {
		LinkedList ports = (LinkedList) getPayload();
		for (Object o : ports) {
			SerialPort port = (SerialPort) o;
			try {
				port.open();
				this.manager.zwaveCore.setSerialPort(port);
				getCallback().complete();
				return;
			} catch (IOException e) {
				port.close();
			}
		}
		if (ports.isEmpty()) {
			getCallback().complete();
		} else {
			getCallback().fail(106);
		}
	}
}
