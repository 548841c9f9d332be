package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class GasLockStatusTask
  extends ChainTask
{
  final GasLock gasLock;
  
  GasLockStatusTask(GasLock paramGasLock, String paramString)
  {
    super(paramString);
    this.gasLock = paramGasLock;
  }
  
  @Override
  public final void execute(TaskChain paramTaskChain, ApiCallback paramApiCallback)
  {
    // Reads the sensor. The chain continues when this request completes the callback.
    this.gasLock.sensorCC.get(paramApiCallback);
  }
}
