package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class DoorWindowFetchTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  DoorWindowFetchTask(EverspringSM103 paramEverspringSM103, String paramString)
  {
    super(paramString);
    this.owner = paramEverspringSM103;
  }
  
  @Override
  public final void execute(TaskChain paramTaskChain, ApiCallback paramApiCallback)
  {
    // Issues get on batteryCommands. This is the first step of the fetch chain.
    this.owner.batteryCommands.get(paramApiCallback);
  }
}
