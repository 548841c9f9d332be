/*
 * Driver for a battery door/window contact sensor with ids 0x86/0x02/0x04. Binary sensor reports
 * and basic sets both become the open/closed state of its single contact component. It sleeps, so
 * it is read at setup and at each wake-up, where a task chain reads the state and then sends any
 * pending association. Its battery reports feed the device's battery level, and it is marked
 * failed after 5,400,000 ms without a frame.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import android.os.Handler;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.ContactSensorDevice;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.command2.WakeUpCommandClass;
import com.dorlelia.haf.zwave.command2.BasicCommandClass;
import com.dorlelia.haf.zwave.commandclass.SensorBinaryCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryListener;
import com.dorlelia.haf.zwave.commandclass.listener.SensorBinaryListener;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;
import com.dorlelia.haf.zwave.commandclass.listener.WakeUpListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.node.visionsecurity.PendingAssociationTask;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.LinkedList;

/**
 * Aeon Labs Door/Window Sensor: a battery contact sensor that sleeps between wake-ups. Its state
 * comes as binary sensor reports or basic sets; it is read at setup and at each wake-up.
 */
public class DoorWindow extends ZwaveNode implements SensorBinaryListener, SwitchListener, BatteryListener, WakeUpListener {
    SensorBinaryCommandClass stateHandler;
    /**
     * Created in attach, which must run before the first report arrives.
     */
    private NotificationValue state;

    public DoorWindow(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
        super(nodeId, controller, transport, scheduler);
        // Every class is added with secure false, and setOptions below leaves the node non-secure,
        // so it never asks for a network key.
        BatteryCommandClass batteryHandler = new BatteryCommandClass(transport, scheduler, nodeId, false, this);
        batteryHandler.setListener(this);
        addCommandClass(batteryHandler);
        // Marks the node as battery powered, so isNetworkPowered stays false unless
        // markNetworkPowered is called.
        onBatterySupported();
        WakeUpCommandClass wakeUpHandler = new WakeUpCommandClass(transport, scheduler, nodeId, false, this);
        wakeUpHandler.setListener(this);
        addCommandClass(wakeUpHandler);
        // Unless alwaysListening is set, this makes isWakeup true, so applyAssociation leaves
        // associations pending for the wake-up chain.
        onWakeUpSupported();
        stateHandler = new SensorBinaryCommandClass(transport, scheduler, nodeId, false, this);
        stateHandler.setListener(this);
        addCommandClass(stateHandler);
        // Basic sets arrive through onSwitchReport and are handled as sensor reports.
        BasicCommandClass basicHandler = new BasicCommandClass(transport, scheduler, nodeId, false, this);
        basicHandler.setListener(this);
        addCommandClass(basicHandler);
        setOptions(false, false);
        // one and a half wake intervals of an hour, in ms
        setSleepTimeout(3600 * 1500);
    }

    public static boolean isSupported(int manufacturerId, int productTypeId, int productId) {
        // All three ids must match exactly; the G2 differs only in product id.
        return manufacturerId == 0x86 && productTypeId == 0x02 && productId == 0x04;
    }

    @Override
    public final int getComponentCount() {
        return 1;
    }

    @Override
    public final void attach(ZwaveDevice device, int[] componentIds) {
        super.attach(device, componentIds);
        state = new NotificationValue();
        // componentIds must hold at least one id, as getComponentCount asks.
        new ContactSensorDevice(device, componentIds[0], state);
    }

    @Override
    protected String getModelName() {
        return "AeonLab DoorWindow";
    }

    @Override
    public final void onSensorReport(boolean open) {
        LinkedList<Reading> list = new LinkedList<Reading>();
        // Open maps to ON and closed to OFF on the OPER attribute.
        list.add(new Reading(SwitchAttribute.OPER, open ? OnOffState.ON : OnOffState.OFF));
        state.update(list);
    }

    @Override
    public final void onSwitchReport(byte value, byte duration) {
        // Any nonzero basic value counts as open, so both 0xFF and 0x63 give ON.
        onSensorReport(value != 0);
    }

    @Override
    public final void onBatteryReport(byte level) {
        getBattery().setLevel(level);
    }

    @Override
    public void setup(ApiCallback callback) {
        // Setup is nothing more than a state read.
        fetch(callback);
    }

    @Override
    public final void fetch(ApiCallback callback) {
        // The chain has one task, so the callback completes when the state step does.
        new TaskChain("AeonLab DoorWindow fetch", callback).addTask(new DoorWindowStep(this, "door/window state")).start();
    }

    @Override
    public final void onWakeUp() {
        // Runs on each wake-up: it reads the state first, then sends any pending association. The
        // Handler in its callback binds to the calling thread.
        new TaskChain("AeonLab DoorWindow wakeup", new ApiCallback(new Handler(), "wakeup handling", null))
                .addTask(new DoorWindowStep(this, "door/window state"))
                .addTask(new PendingAssociationTask(this, "handle a pending assoc request"))
                .start();
    }
}
