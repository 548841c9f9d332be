package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class SetupSleepTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  SetupSleepTask(EverspringSM103 paramEverspringSM103, String paramString)
  {
    super(paramString);
    this.owner = paramEverspringSM103;
  }
  
  @Override
  public final void execute(TaskChain paramTaskChain, ApiCallback paramApiCallback)
  {
    // Final setup step: the same sleep request that follows a wakeup.
    this.owner.sensorCommands.letSleep(paramApiCallback);
  }
}
