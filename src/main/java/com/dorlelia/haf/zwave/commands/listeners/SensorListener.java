package com.dorlelia.haf.zwave.commands.listeners;

/** A multilevel sensor listener that drivers extend. */
public abstract class SensorListener implements com.dorlelia.haf.zwave.commandclass.listener.SensorListener {
}
