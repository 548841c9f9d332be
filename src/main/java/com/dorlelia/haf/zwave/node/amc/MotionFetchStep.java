/*
 * Chain step that sends a get to the SRZ6100 node's motionCc. It ends when the passed callback
 * completes.
 */
package com.dorlelia.haf.zwave.node.amc;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class MotionFetchStep extends ChainTask {
  private final SRZ6100 node;

  MotionFetchStep(SRZ6100 node, String label) {
    super(label);
    this.node = node;
  }

  @Override
  final public void execute(TaskChain chain, final ApiCallback callback) {
    node.motionCc.get(callback);
  }
}
