/*
 * Chain step that writes a GasLock configuration value through timeoutCC. The parameter number and
 * its four value bytes are fixed in the code, so every run writes the same setting.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class GasLockTimeoutSetTask
  extends ChainTask
{
  final GasLock gasLock;
  
  GasLockTimeoutSetTask(GasLock gasLock, String label)
  {
    super(label);
    this.gasLock = gasLock;
  }
  
  @Override
  public final void execute(TaskChain chain, ApiCallback callback)
  {
    // Writes a fixed 4-byte value to parameter 1 of timeoutCC. The chain advances only when this
    // write completes the callback.
    this.gasLock.timeoutCC.set((byte)1, new byte[] { 0, 0, 9, 96 }, callback);
  }
}
