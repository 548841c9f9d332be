package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class BatteryFetchTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  BatteryFetchTask(EverspringSM103 owner, String label)
  {
    super(label);
    this.owner = owner;
  }
  
  @Override
  public final void execute(TaskChain chain, ApiCallback callback)
  {
    // Issues get on batteryCommands. The fetch chain finishes when this reply completes the
    // callback.
    this.owner.batteryCommands.get(callback);
  }
}
