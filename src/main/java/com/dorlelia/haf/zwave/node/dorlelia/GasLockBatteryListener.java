/*
 * Receives each battery report from the battery command class and writes it into the GasLock's
 * battery value, so the level the app sees follows the latest report.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.zwave.commandclass.listener.BatteryListener;

final class GasLockBatteryListener
  implements BatteryListener
{
  final GasLock gasLock;
  
  GasLockBatteryListener(GasLock gasLock)
  {
    this.gasLock = gasLock;
  }
  
  @Override
  public final void onBatteryReport(byte level)
  {
    // The raw command byte is passed unchanged to the level value.
    this.gasLock.getBattery().setLevel(level);
  }
}
