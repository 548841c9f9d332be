/*
 * A task-chain step that asks configCC for the motor-direction configuration parameter. It passes
 * the step's callback into that request, and the chain argument goes unused.
 */
package com.dorlelia.haf.zwave.node.electronic;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class MotorDirectionReview extends ChainTask {
  private final ABMHZv2 node;

  MotorDirectionReview(ABMHZv2 node, String label) {
    super(label);
    this.node = node;
  }

  @Override
  final public void execute(TaskChain chain, ApiCallback callback) {
    node.configCC.get(ConfigParameter.MOTOR_DIRECTION.number, callback);
  }
}
