/*
 * Abstract timer source; both methods return nothing, and the remaining seconds come back as a
 * VALUE reading.
 */
package com.dorlelia.haf.devices.values;

/**
 * Timer source: publishes TimerField.VALUE readings (seconds) and asks for or sets the remaining
 * time.
 */
public abstract class TimerValue extends Value {

	public abstract void getRemaining();

	public abstract void setRemaining(int seconds);
}
