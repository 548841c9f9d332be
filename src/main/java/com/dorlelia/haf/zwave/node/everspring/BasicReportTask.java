package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.commandclass.ConfigurationCommandClass;

final class BasicReportTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  BasicReportTask(EverspringSM103 paramEverspringSM103, String paramString)
  {
    super(paramString);
    this.owner = paramEverspringSM103;
  }
  
  @Override
  public final void execute(TaskChain paramTaskChain, ApiCallback paramApiCallback)
  {
    ConfigurationCommandClass localConfigurationCommandClass = this.owner.basicCommands;
    byte b = ConfigParameter.BASIC_SET_VALUE.number;
    byte[] arrayOfByte = new byte[1];
    // Sends the single-byte value 99. This is the first configuration write in setup.
    arrayOfByte[0] = 99;
    localConfigurationCommandClass.set(b, arrayOfByte, paramApiCallback);
  }
}
