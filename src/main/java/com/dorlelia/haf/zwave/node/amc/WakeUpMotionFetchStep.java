/*
 * Chain step that reads the SRZ6100's motion state through its motion command class, passing the
 * chain's callback so the following step waits for that read.
 */
package com.dorlelia.haf.zwave.node.amc;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class WakeUpMotionFetchStep extends ChainTask {
  private final SRZ6100 node;

  WakeUpMotionFetchStep(SRZ6100 node, String label) {
    super(label);
    this.node = node;
  }

  @Override
  final public void execute(TaskChain chain, ApiCallback callback) {
    node.motionCc.get(callback);
  }
}
