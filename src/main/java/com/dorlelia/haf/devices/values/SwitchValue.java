package com.dorlelia.haf.devices.values;

import com.dorlelia.haf.devices.values.state.VoiceState;

/**
 * Dimmer source: publishes DimmerAttribute.OPER and LEVEL readings and sets state and level on
 * command.
 */
public abstract class SwitchValue extends Value {

	public abstract void setSwitch(VoiceState state, int level);
}
