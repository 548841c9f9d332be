/*
 * The constructor receives the ABMHZv2 node yet stores no field, so instances carry no state.
 */
package com.dorlelia.haf.zwave.node.electronic;

import com.dorlelia.haf.zwave.commandclass.listener.ConfigurationListener;

/**
 * Receives the configuration reports of the ABMHZv2 (the motor direction read at setup); the
 * driver keeps none of them.
 */
final class MotorDirectionListener implements ConfigurationListener {
  MotorDirectionListener(ABMHZv2 node) {
  }
}
