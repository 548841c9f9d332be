package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.commandclass.AlarmType;

final class GasLockHeatGetTask
  extends ChainTask
{
  final GasLock gasLock;
  
  GasLockHeatGetTask(GasLock gasLock, String label)
  {
    super(label);
    this.gasLock = gasLock;
  }
  
  @Override
  public final void execute(TaskChain chain, ApiCallback callback)
  {
    // Fetches the Heat alarm state. The chain's callback is handed over, so the next task waits for
    // this request.
    this.gasLock.notificationCC.get(AlarmType.Heat, callback);
  }
}
