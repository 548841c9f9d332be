/*
 * Empty default; minimum, maximum, default interval and step all arrive as ints.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

/** Wake-up interval capabilities (84 0A, WakeUpCommandClass). */
public interface IntervalListener {
	default void onIntervalCapabilities(int min, int max, int defaultInterval, int step) {
	}
}
