/*
 * Configuration listener of the ZCOMBO. It takes the device in its constructor but keeps no field,
 * so it carries no state.
 */
package com.dorlelia.haf.zwave.node.firstalert;

import com.dorlelia.haf.zwave.commandclass.listener.ConfigurationListener;

/**
 * Listener of the alarm's configuration reports; the alarm's state does not depend on them, so
 * they are dropped.
 */
final class ConfigurationReportListener implements ConfigurationListener {
    ConfigurationReportListener(ZCOMBO device) {
    }
}
