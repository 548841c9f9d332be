package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.commandclass.AlarmType;

final class GasLockHeatGetTask
  extends ChainTask
{
  final GasLock gasLock;
  
  GasLockHeatGetTask(GasLock paramGasLock, String paramString)
  {
    super(paramString);
    this.gasLock = paramGasLock;
  }
  
  @Override
  public final void execute(TaskChain paramTaskChain, ApiCallback paramApiCallback)
  {
    // Fetches the Heat setpoint. The chain's callback is handed over, so the next task waits for
    // this request.
    this.gasLock.tempCC.get(AlarmType.Heat, paramApiCallback);
  }
}
