package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.commandclass.SetpointType;

final class GasLockHeatTask
  extends ChainTask
{
  final GasLock gasLock;
  
  GasLockHeatTask(GasLock paramGasLock, String paramString)
  {
    super(paramString);
    this.gasLock = paramGasLock;
  }
  
  @Override
  public final void execute(TaskChain paramTaskChain, ApiCallback paramApiCallback)
  {
    // Uses query rather than get for the Heat setpoint. The chain waits on the callback passed in.
    this.gasLock.tempCC.query(SetpointType.Heat, paramApiCallback);
  }
}
