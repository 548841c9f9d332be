/*
 * A task-chain step that requests a luminance reading from the node's sensorCc. It passes the
 * step's own callback straight into that request and hands nothing to the chain object.
 */
package com.dorlelia.haf.zwave.node.amc;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.command2.SensorType;

final class LuminanceFetchStep extends ChainTask {
  private final SRZ6100 node;

  LuminanceFetchStep(SRZ6100 node, String label) {
    super(label);
    this.node = node;
  }

  @Override
  final public void execute(TaskChain chain, ApiCallback callback) {
    node.sensorCc.get(SensorType.Luminance, 1, callback);
  }
}
