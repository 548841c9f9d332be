/*
 * Last step of the wake-up chain: it sends letSleep through wakeUpCommands, so it runs only after
 * the fetch and association steps.
 */
package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class DoorWindowSleepTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  DoorWindowSleepTask(EverspringSM103 owner, String label)
  {
    super(label);
    this.owner = owner;
  }
  
  @Override
  public final void execute(TaskChain chain, ApiCallback callback)
  {
    this.owner.wakeUpCommands.letSleep(callback);
  }
}
