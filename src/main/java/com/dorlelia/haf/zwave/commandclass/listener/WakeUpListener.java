package com.dorlelia.haf.zwave.commandclass.listener;

/**
 * Wake Up (0x84, WakeUpCommandClass): the node woke up (84 07), its interval (84 06), its interval
 * capabilities (84 0A), and the node was let sleep (84 08 sent).
 */
public interface WakeUpListener extends IntervalListener {
	default void onWakeUp() {
	}

	default void onWakeUpInterval(int seconds) {
	}

	default void onSleep() {
	}
}
