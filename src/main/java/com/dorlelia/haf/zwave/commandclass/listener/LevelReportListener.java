package com.dorlelia.haf.zwave.commandclass.listener;

/** A multilevel switch listener under the name its drivers use. */
public interface LevelReportListener extends DimmerListener {
}
