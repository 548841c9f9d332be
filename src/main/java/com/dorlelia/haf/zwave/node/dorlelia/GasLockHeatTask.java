package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.commandclass.AlarmType;

final class GasLockHeatTask
  extends ChainTask
{
  final GasLock gasLock;
  
  GasLockHeatTask(GasLock gasLock, String label)
  {
    super(label);
    this.gasLock = gasLock;
  }
  
  @Override
  public final void execute(TaskChain chain, ApiCallback callback)
  {
    // Reads the Heat alarm state. The chain waits on the callback passed in.
    this.gasLock.notificationCC.get(AlarmType.Heat, callback);
  }
}
