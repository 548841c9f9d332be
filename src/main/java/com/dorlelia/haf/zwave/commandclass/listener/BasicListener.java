package com.dorlelia.haf.zwave.commandclass.listener;

/** Listener of the two basic-named classes: battery (BatteryCommandClass) and Basic (BasicCommandClass). */
public interface BasicListener extends BatteryListener, SwitchListener {
}
