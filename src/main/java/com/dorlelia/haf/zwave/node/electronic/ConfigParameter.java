/*
 * Maps each parameter to its number, narrowed to a byte for configuration requests; 2 fits
 * unchanged.
 */
package com.dorlelia.haf.zwave.node.electronic;

/** Configuration parameters of the ABMHZv2 that its setup reads. */
enum ConfigParameter {
  MOTOR_DIRECTION(2);

  final byte number;

  ConfigParameter(int number) {
    this.number = (byte) number;
  }
}
