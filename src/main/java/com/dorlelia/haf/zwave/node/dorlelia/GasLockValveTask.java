/*
 * Chain step that reads the gas valve state through gasValveCC. It passes the chain's callback on,
 * so the completion of that request is what lets the chain move on.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class GasLockValveTask
  extends ChainTask
{
  final GasLock gasLock;
  
  GasLockValveTask(GasLock gasLock, String label)
  {
    super(label);
    this.gasLock = gasLock;
  }
  
  @Override
  public final void execute(TaskChain chain, ApiCallback callback)
  {
    this.gasLock.gasValveCC.get(callback);
  }
}
