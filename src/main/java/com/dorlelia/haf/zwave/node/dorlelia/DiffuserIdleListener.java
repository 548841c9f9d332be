/*
 * Tied to a Diffuser, this on/off value ignores every setState call, so state writes made through
 * it never reach the device.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.state.OnOffState;

final class DiffuserIdleListener
  extends OnOffValue
{
  final Diffuser diffuser;
  
  public DiffuserIdleListener(Diffuser diffuser)
  {
    this.diffuser = diffuser;
  }
  
  @Override
  public final void setState(OnOffState state) {}
}
