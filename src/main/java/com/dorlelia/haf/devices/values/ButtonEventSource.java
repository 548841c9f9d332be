/*
 * Abstract button source; getSupportedEvents lists the ButtonEvent keys it can publish.
 */
package com.dorlelia.haf.devices.values;

import java.util.Set;

/**
 * Button source: publishes ButtonEvent readings (null values) for the events it supports.
 */
public abstract class ButtonEventSource extends Value {

	public abstract Set<ButtonEvent> getSupportedEvents();
}
