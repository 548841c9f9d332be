package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class GetWakeIntervalTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  GetWakeIntervalTask(EverspringSM103 paramEverspringSM103, String paramString)
  {
    super(paramString);
    this.owner = paramEverspringSM103;
  }
  
  @Override
  public final void execute(TaskChain paramTaskChain, ApiCallback paramApiCallback)
  {
    // Requests the interval. In setup this runs just before SetWakeIntervalTask.
    this.owner.sensorCommands.getWakeInterval(paramApiCallback);
  }
}
