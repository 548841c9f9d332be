package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.command2.PollCommandClass;

final class SetWakeIntervalTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  SetWakeIntervalTask(EverspringSM103 paramEverspringSM103, String paramString)
  {
    super(paramString);
    this.owner = paramEverspringSM103;
  }
  
  @Override
  public final void execute(TaskChain paramTaskChain, ApiCallback paramApiCallback)
  {
    PollCommandClass localPollCommandClass = this.owner.sensorCommands;
    // Read at execution time, not at construction, so an adjustment made earlier in the chain is
    // included.
    int i = this.owner.wakeIntervalSeconds;
    localPollCommandClass.setWakeInterval(i, paramApiCallback);
  }
}
