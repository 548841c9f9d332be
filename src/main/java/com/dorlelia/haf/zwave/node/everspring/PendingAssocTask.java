package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class PendingAssocTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  PendingAssocTask(EverspringSM103 paramEverspringSM103, String paramString)
  {
    super(paramString);
    this.owner = paramEverspringSM103;
  }
  
  @Override
  public final void execute(TaskChain paramTaskChain, ApiCallback paramApiCallback)
  {
    // With nothing pending, the callback is completed at once. Otherwise the chain would stall and
    // the sleep step would never run.
    if (this.owner.hasPendingAssociation()) {
      this.owner.handlePendingAssociation(paramApiCallback);
    } else {
      paramApiCallback.complete();
    }
  }
}
