package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class BatteryFetchTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  BatteryFetchTask(EverspringSM103 paramEverspringSM103, String paramString)
  {
    super(paramString);
    this.owner = paramEverspringSM103;
  }
  
  @Override
  public final void execute(TaskChain paramTaskChain, ApiCallback paramApiCallback)
  {
    // Issues get on switchCommands. The fetch chain finishes when this reply completes the
    // callback.
    this.owner.switchCommands.get(paramApiCallback);
  }
}
