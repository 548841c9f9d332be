/*
 * Setup step that sends wakeIntervalSeconds as the new wake-up interval. The field is read when
 * execute runs, not when the task is built.
 */
package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class SetWakeIntervalTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  SetWakeIntervalTask(EverspringSM103 owner, String label)
  {
    super(label);
    this.owner = owner;
  }
  
  @Override
  public final void execute(TaskChain chain, ApiCallback callback)
  {
    this.owner.wakeUpCommands.setWakeInterval(this.owner.wakeIntervalSeconds, callback);
  }
}
