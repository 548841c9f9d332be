/*
 * Forwards each tick to refresh on the GasLock it was built with; it keeps no state of its own.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.zwave.commandclass.listener.TickListener;

final class GasLockTickListener
  implements TickListener
{
  final GasLock gasLock;
  
  GasLockTickListener(GasLock gasLock)
  {
    this.gasLock = gasLock;
  }
  
  @Override
  public final void onTick()
  {
    this.gasLock.refresh();
  }
}
