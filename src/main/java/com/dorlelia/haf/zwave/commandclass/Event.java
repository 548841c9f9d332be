/*
 * Days of the week in Sunday-first order, so ordinal gives 0 for Sunday.
 */
package com.dorlelia.haf.zwave.commandclass;

/** Day of week of a week day schedule (0x4E), Sunday first. */
public enum Event {
	SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
}
