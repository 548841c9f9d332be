/*
 * Each constant carries its parameter number as a byte, here 1 and 2, ready for configuration
 * requests.
 */
package com.dorlelia.haf.zwave.node.everspring;

/** Configuration parameters of the SM103 that its setup writes. */
enum ConfigParameter
{
  BASIC_SET_VALUE(1),  OFF_DELAY(2);
  
  final byte number;
  
  ConfigParameter(int number)
  {
    this.number = (byte)number;
  }
}
