/*
 * Abstract dimmer source; setSwitch carries both on/off state and level, so callers fill in the
 * one not being changed.
 */
package com.dorlelia.haf.devices.values;

import com.dorlelia.haf.devices.values.state.OnOffState;

/**
 * Dimmer source: publishes DimmerAttribute.OPER and LEVEL readings and sets state and level on
 * command.
 */
public abstract class SwitchValue extends Value {

	public abstract void setSwitch(OnOffState state, int level);
}
