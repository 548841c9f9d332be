/*
 * Driver for the second door/window model, product id 0x1D. It reuses the parent's classes, state
 * handling, fetch and wake-up chain and adds a configuration class. At setup it writes the basic
 * report value before reading the state.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.ConfigurationCommandClass;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * Aeon Labs Door/Window Sensor G2: the door/window sensor with a configurable basic report value,
 * which setup writes before reading the state.
 */
public class DoorWindowG2 extends DoorWindow {
    ConfigurationCommandClass configHandler;

    public DoorWindowG2(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
        super(nodeId, controller, transport, scheduler);
        configHandler = new ConfigurationCommandClass(transport, scheduler, nodeId, false, this);
        // Added after the parent's classes, so it is offered frames last.
        addCommandClass(configHandler);
    }

    public static boolean isSupported(int manufacturerId, int productTypeId, int productId) {
        return manufacturerId == 0x86 && productTypeId == 0x02 && productId == 0x1D;
    }

    @Override
    protected final String getModelName() {
        return "AeonLab DoorWindow G2";
    }

    @Override
    public final void setup(ApiCallback callback) {
        // The steps run in chain order, so the state is read only after the configuration step.
        new TaskChain("AeonLab DoorWindow G2 setup", callback)
                .addTask(new DoorWindowG2BasicReportStep(this, "basic report value"))
                .addTask(new DoorWindowStep(this, "door/window state"))
                .start();
    }
}
