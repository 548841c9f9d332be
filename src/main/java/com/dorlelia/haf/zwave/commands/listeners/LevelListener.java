package com.dorlelia.haf.zwave.commands.listeners;

import com.dorlelia.haf.zwave.commandclass.listener.DimmerListener;

/** A multilevel switch listener under the name its drivers use. */
public interface LevelListener extends DimmerListener {
}
