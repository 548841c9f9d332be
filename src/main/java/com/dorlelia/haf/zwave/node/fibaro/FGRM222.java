/*
 * Node for a Fibaro roller shutter that registers only a configuration command class and, at
 * setup, runs a task chain of configuration steps on it.
 */
package com.dorlelia.haf.zwave.node.fibaro;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.ConfigurationCommandClass;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * Fibaro roller shutter: on inclusion its configuration parameters are written one after another.
 */
public class FGRM222 extends ZwaveNode {
    ConfigurationCommandClass configuration;

    public FGRM222(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
        super(nodeId, controller, transport, scheduler);
        configuration = new ConfigurationCommandClass(transport, scheduler, nodeId, false, this);
        addCommandClass(configuration);
    }

    public static boolean isSupported(int manufacturerId, int productTypeId, int productId) {
        // All three ids must match; any other product type or id is not taken by this class.
        return manufacturerId == 0x010F && productTypeId == 0x0301 && productId == 0x1001;
    }

    @Override
    protected final String getModelName() {
        return "Fibaro FGRM222 Roller Shutter";
    }

    @Override
    public final void setup(ApiCallback callback) {
        // The steps run one at a time in the listed order, each after the previous one completes
        // its callback, with calibration mode last. The caller's callback receives the result of
        // the chain.
        new TaskChain("Fibaro FGRM222 setup", callback)
            .addTask(new SwitchTypeHandler(this, "switch type"))
            .addTask(new MotorOperationDetectionHandler(this, "motor operation detection"))
            .addTask(new MotorOperationTimeHandler(this, "motor operation time"))
            .addTask(new BlindTurnOffTimeHandler(this, "blind turn off time"))
            .addTask(new VenetianCountdownHandler(this, "venetian blind mode countdown time"))
            .addTask(new LamellasPositionHandler(this, "set lamellas back to previous position"))
            .addTask(new GeneralAlarmResponseHandler(this, "response to general alarm"))
            .addTask(new ScenesActivationHandler(this, "scenes associations activation"))
            .addTask(new CalibrationModeHandler(this, "calibration mode")).start();
    }
}
