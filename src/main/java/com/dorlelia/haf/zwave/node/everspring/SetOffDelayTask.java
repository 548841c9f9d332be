package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.commandclass.ConfigurationCommandClass;

final class SetOffDelayTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  SetOffDelayTask(EverspringSM103 paramEverspringSM103, String paramString)
  {
    super(paramString);
    this.owner = paramEverspringSM103;
  }
  
  @Override
  public final void execute(TaskChain paramTaskChain, ApiCallback paramApiCallback)
  {
    ConfigurationCommandClass localConfigurationCommandClass = this.owner.basicCommands;
    byte b = ConfigParameter.OFF_DELAY.number;
    byte[] arrayOfByte = new byte[1];
    // Sends the single-byte value 1. The parameter number comes from ConfigParameter.OFF_DELAY.
    arrayOfByte[0] = 1;
    localConfigurationCommandClass.set(b, arrayOfByte, paramApiCallback);
  }
}
