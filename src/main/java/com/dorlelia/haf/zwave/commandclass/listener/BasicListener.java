package com.dorlelia.haf.zwave.commandclass.listener;

/** Listener of the two basic-named classes: battery (BatteryCommandClass) and Basic (SwitchCommandClass). */
public interface BasicListener extends BatteryListener, SwitchListener {
}
