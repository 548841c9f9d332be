/*
 * Setup step that sends a wake-interval get through wakeUpCommands and hands over the chain's
 * callback; in setup it runs just before SetWakeIntervalTask.
 */
package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class GetWakeIntervalTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  GetWakeIntervalTask(EverspringSM103 owner, String label)
  {
    super(label);
    this.owner = owner;
  }
  
  @Override
  public final void execute(TaskChain chain, ApiCallback callback)
  {
    this.owner.wakeUpCommands.getWakeInterval(callback);
  }
}
