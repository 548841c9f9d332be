/*
 * Tick listener that calls refresh on the Diffuser it was built with each time onTick fires; it
 * keeps no other state.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.zwave.commandclass.listener.TickListener;

final class DiffuserTickListener
  implements TickListener
{
  final Diffuser diffuser;
  
  DiffuserTickListener(Diffuser diffuser)
  {
    this.diffuser = diffuser;
  }
  
  @Override
  public final void onTick()
  {
    this.diffuser.refresh();
  }
}
