package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.zwave.commandclass.listener.CommandListener;

final class GasLockSwitchListener
  implements CommandListener
{
  final GasLock gasLock;
  
  GasLockSwitchListener(GasLock paramGasLock)
  {
    this.gasLock = paramGasLock;
  }
  
  @Override
  public final void onBatteryReport(byte paramByte)
  {
    // The raw command byte is passed unchanged to the level value.
    this.gasLock.getBattery().setLevel(paramByte);
  }
}
