package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class DoorWindowFetchTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  DoorWindowFetchTask(EverspringSM103 owner, String label)
  {
    super(label);
    this.owner = owner;
  }
  
  @Override
  public final void execute(TaskChain chain, ApiCallback callback)
  {
    // Issues get on sensorCommands. This is the first step of the fetch chain.
    this.owner.sensorCommands.get(callback);
  }
}
