/*
 * Abstract switch source; setState returns nothing, and the new state arrives back as an OPER
 * reading.
 */
package com.dorlelia.haf.devices.values;

import com.dorlelia.haf.devices.values.state.OnOffState;

/**
 * Binary switch source: publishes SwitchAttribute.OPER readings and switches the node on command.
 */
public abstract class OnOffValue extends Value {

	public abstract void setState(OnOffState state);
}
