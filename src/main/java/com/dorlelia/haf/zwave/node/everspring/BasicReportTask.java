/*
 * Setup step that writes the single byte 99 to the BASIC_SET_VALUE configuration parameter. It
 * hands the chain's callback to the request, so the next setup step waits for it.
 */
package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class BasicReportTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  BasicReportTask(EverspringSM103 owner, String label)
  {
    super(label);
    this.owner = owner;
  }
  
  @Override
  public final void execute(TaskChain chain, ApiCallback callback)
  {
    this.owner.configCommands.set(ConfigParameter.BASIC_SET_VALUE.number, new byte[] {99}, callback);
  }
}
