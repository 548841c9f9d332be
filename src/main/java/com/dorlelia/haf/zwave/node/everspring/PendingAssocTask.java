/*
 * Wake-up step that hands the chain's callback to handlePendingAssociation when an association is
 * pending.
 */
package com.dorlelia.haf.zwave.node.everspring;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class PendingAssocTask
  extends ChainTask
{
  final EverspringSM103 owner;
  
  PendingAssocTask(EverspringSM103 owner, String label)
  {
    super(label);
    this.owner = owner;
  }
  
  @Override
  public final void execute(TaskChain chain, ApiCallback callback)
  {
    if (this.owner.hasPendingAssociation()) {
      this.owner.handlePendingAssociation(callback);
    } else {
      // Completing the callback here keeps the wake-up chain moving when there is no association
      // work to do.
      callback.complete();
    }
  }
}
