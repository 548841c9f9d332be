/*
 * DoorLockNode implements this and writes the raw year bytes after a literal 20 when it formats a
 * schedule string.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

/** Year day schedule reports (0x4E, DoorLockNode): user, slot, start and stop date and time. */
public interface YearDayScheduleListener {
	void onReport(int user, int slot, int startYear, int startMonth, int startDay, int startHour, int startMinute,
			int stopYear, int stopMonth, int stopDay, int stopHour, int stopMinute);
}
