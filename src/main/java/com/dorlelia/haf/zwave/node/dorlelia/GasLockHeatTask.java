package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.commandclass.AlarmType;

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
    this.gasLock.tempCC.get(AlarmType.Heat, paramApiCallback);
  }
}
