package com.dorlelia.haf.zwave.commandclass.listener;

/** Wake-up interval capabilities (84 0A, PollCommandClass). */
public interface IntervalListener {
	default void onIntervalCapabilities(int min, int max, int defaultInterval, int step) {
	}
}
