package com.dorlelia.haf.zwave.node.electronic;

/**
 * Receives the configuration reports of the ABMHZv2 (the motor direction read at setup); the
 * driver keeps none of them.
 */
final class ConfigurationListener implements com.dorlelia.haf.zwave.commandclass.listener.ConfigurationListener {
  ConfigurationListener(ABMHZv2 node) {
  }
}
