package com.dorlelia.haf.zwave.commandclass.listener;

/** Listener of battery (BatteryCommandClass) and Basic (BasicCommandClass) reports. */
public interface BatteryAndBasicListener extends BatteryListener, SwitchListener {
}
