/*
 * Setup step that writes the single byte 1 to the OFF_DELAY configuration parameter and passes on
 * the chain's callback; it runs after the basic report value is set.
 */
package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class SetOffDelayTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  SetOffDelayTask(EverspringSM103 owner, String label)
  {
    super(label);
    this.owner = owner;
  }
  
  @Override
  public final void execute(TaskChain chain, ApiCallback callback)
  {
    this.owner.configCommands.set(ConfigParameter.OFF_DELAY.number, new byte[] {1}, callback);
  }
}
