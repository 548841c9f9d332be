/*
 * Last setup step: after the initial values are fetched, it sends letSleep through wakeUpCommands,
 * the same call DoorWindowSleepTask makes in the wake-up chain.
 */
package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class SetupSleepTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  SetupSleepTask(EverspringSM103 owner, String label)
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
