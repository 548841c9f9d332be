package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class DoorWindowSleepTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  DoorWindowSleepTask(EverspringSM103 paramEverspringSM103, String paramString)
  {
    super(paramString);
    this.owner = paramEverspringSM103;
  }
  
  @Override
  public final void execute(TaskChain paramTaskChain, ApiCallback paramApiCallback)
  {
    // Last step of the wakeup chain. It lets the node sleep and completes through the chain's
    // callback.
    this.owner.sensorCommands.letSleep(paramApiCallback);
  }
}
