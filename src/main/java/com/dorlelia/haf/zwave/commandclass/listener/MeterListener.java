/*
 * An abstract class rather than an interface, so a listener must extend it and implement both
 * overloads: one with the value alone, and one that also has the delta time and the previous
 * value.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

import com.dorlelia.haf.zwave.commandclass.MeterRateType;
import com.dorlelia.haf.zwave.commandclass.MeterScale;
import com.dorlelia.haf.zwave.commandclass.MeterType;

/** Meter reports (0x32, MeterCommandClass), with delta time and previous value when the report has them. */
public abstract class MeterListener {
	public abstract void onMeterReport(MeterType type, MeterRateType rate, MeterScale scale, double value);

	public abstract void onMeterReport(MeterType type, MeterRateType rate, MeterScale scale, double value, int delta, double previous);
}
