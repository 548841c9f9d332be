/*
 * Setup step that reads the sensor and battery through EverspringSM103.fetchValues, the same
 * nested chain the wake-up path runs through FetchDeviceValuesTask.
 */
package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class InitialValuesTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  InitialValuesTask(EverspringSM103 owner, String label)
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
