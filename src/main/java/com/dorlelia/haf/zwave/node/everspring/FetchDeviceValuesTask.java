/*
 * First step of the wake-up chain. It delegates to EverspringSM103.fetchValues, whose nested chain
 * reads the sensor, then the battery, and then completes the given callback.
 */
package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class FetchDeviceValuesTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  FetchDeviceValuesTask(EverspringSM103 owner, String label)
  {
    super(label);
    this.owner = owner;
  }
  
  @Override
  public final void execute(TaskChain chain, ApiCallback callback)
  {
    EverspringSM103.fetchValues(this.owner, callback);
  }
}
