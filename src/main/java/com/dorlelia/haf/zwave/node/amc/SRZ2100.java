/*
 * Models a battery-powered sensor with two components as a Z-Wave node. The constructor adds
 * basic, battery, wake-up and binary-sensor command classes, each reporting back to the node, and
 * sets a sleep timeout from the starting wake interval. attach creates a contact sensor and a
 * notification sensor, each fed through its own NotificationValue. Switch reports update the first
 * and switch changes update the second, both as OPER readings. setup and every wake-up run task
 * chains whose last task is a sleep task.
 */
package com.dorlelia.haf.zwave.node.amc;

import android.os.Handler;

import com.dorlelia.haf.devices.NotificationSensorDevice;
import com.dorlelia.haf.devices.ContactSensorDevice;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.transport.Transport;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.command2.WakeUpCommandClass;
import com.dorlelia.haf.zwave.command2.BasicCommandClass;
import com.dorlelia.haf.zwave.commandclass.SensorBinaryCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.IntervalListener;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryAndUsersNumberListener;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;
import com.dorlelia.haf.zwave.commandclass.listener.WakeUpListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;

import java.util.LinkedList;

public class SRZ2100 extends ZwaveNode implements WakeUpListener, SwitchListener, BatteryAndUsersNumberListener, IntervalListener {
    private NotificationValue primarySwitch;
    private NotificationValue secondarySwitch;
    /**
     * Package-visible, like the other command-class fields and wakeInterval, so other classes in
     * this package can reach them.
     */
    BasicCommandClass doorWindowSensorCc;
    BatteryCommandClass batteryCc;
    WakeUpCommandClass wakeUpCc;
    /**
     * Set to 3600 in the constructor and not changed anywhere in this class.
     */
    int wakeInterval;
    private SensorBinaryCommandClass sensorBinaryCc;
    
    public SRZ2100(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
        super(nodeId, controller, transport, scheduler);
        doorWindowSensorCc = new BasicCommandClass(transport, scheduler, nodeId, false, this);
        doorWindowSensorCc.setListener(this);
        this.addCommandClass(doorWindowSensorCc);
        
        batteryCc = new BatteryCommandClass(transport, scheduler, nodeId, false, this);
        batteryCc.setListener(this);
        this.addCommandClass(batteryCc);
        
        // onBatterySupported runs after the battery class is added and before setOptions.
        this.onBatterySupported();
        
        // At this point only the basic and battery classes have been added. Wake-up and binary
        // sensor follow afterwards.
        this.setOptions(false, false);
        
        wakeUpCc = new WakeUpCommandClass(transport, scheduler, nodeId, false, this);
        wakeUpCc.setListener(this);
        this.addCommandClass(wakeUpCc);
        
        // onWakeUpSupported runs before the binary sensor class is created and added.
        this.onWakeUpSupported();
        
        sensorBinaryCc = new SensorBinaryCommandClass(transport, scheduler, nodeId, false, this);
        sensorBinaryCc.setListener(this);
        this.addCommandClass(sensorBinaryCc);
        
        this.wakeInterval = 3600;
        // 3600 * 15 * 100 gives 5,400,000 as the sleep timeout. Unlike in SRZ6100,
        // onIntervalCapabilities never recomputes it.
        this.setSleepTimeout(wakeInterval * 15 * 100);
    }

    public static boolean isSupported(int manufacturerId, int productTypeId, int productId) {
        // Matches only manufacturer 0x111, type 0x2000 and product 0x1. SRZ6100 differs only in
        // product 0x2.
        return (manufacturerId == 0x111 && productTypeId == 0x2000 && productId == 0x1);
    }

    /**
     * secondarySwitch is null until attach has run.
     */
    @Override
    public final void onSwitchChanged(boolean on) {
        LinkedList<Reading> linkedList = new LinkedList<>();
        // true yields ON and false yields OFF, sent as a single OPER reading.
        OnOffState state = on ? OnOffState.ON : OnOffState.OFF;
        linkedList.add(new Reading(SwitchAttribute.OPER, state));
        this.secondarySwitch.update(linkedList);
    }
    
    @Override
    public final void onSwitchReport(byte value, byte duration) {
        LinkedList<Reading> linkedList = new LinkedList<>();
        // Value 0 is OFF. Any nonzero value, including negative bytes, is ON.
        OnOffState state = value == 0 ? OnOffState.OFF : OnOffState.ON;
        linkedList.add(new Reading(SwitchAttribute.OPER, state));
        // Like onSwitchChanged, this needs attach first, since primarySwitch is set there.
        this.primarySwitch.update(linkedList);
    }
    
    /**
     * componentIds needs at least two elements. Index 0 is primary, and index 1 is secondary on
     * channel 2.
     */
    @Override
    public final void attach(ZwaveDevice device, int[] componentIds) {
        super.attach(device, componentIds);
        this.primarySwitch = new NotificationValue();
        // The device objects are not kept in fields. The node stores only the NotificationValue
        // each was built with, and index 1 gets the extra argument 2.
        new ContactSensorDevice(device, componentIds[0], this.primarySwitch);
        this.secondarySwitch = new NotificationValue();
        new NotificationSensorDevice(device, componentIds[1], 2, this.secondarySwitch);
    }

    @Override
    public final void onBatteryReport(byte battery) {
        this.getBattery().setLevel(battery);
        
    }

    /**
     * User-count reports are ignored for this sensor.
     */
    @Override
    public final void onUsersNumber(int count) {
    }

    @Override
    public final void onWakeUp() {
        // The chain's callback uses new Handler(), so this must run on a thread with a Looper. The
        // sleep task is added last.
        new TaskChain("AMC SRZ2100 DoorWindow wakeup", new ApiCallback(new Handler(), "wakup hanlding", null))
            .addTask(new FetchDeviceValuesTask(this, "fetch device values"))
            .addTask(new PendingAssocTask(this, "handle a pending assoc request"))
            .addTask(new WakeupLetSleepTask(this, "let sleep")).start();
    }
    
    /**
     * The reported range is not applied, and wakeInterval keeps its value.
     */
    @Override
    public final void onIntervalCapabilities(int min, int max, int dflt, int step) {
    }

    /**
     * Nothing happens when the node goes to sleep.
     */
    @Override
    public final void onSleep() {
        
    }
    
    @Override
    public final int getComponentCount() {
        // Matches the two indexes read in attach.
        return 2;
    }

    @Override
    public final void setup(ApiCallback callback) {
        // Tasks are added as set interval, get interval, initial values, then sleep. SRZ6100 adds
        // its capabilities step before its set step instead.
        new TaskChain("AMC SRZ2100 DoorWindow setup", callback)
        .addTask(new SetWakeIntervalTask(this, "set wake interval"))
        .addTask(new GetWakeIntervalTask(this, "get wake interval"))
        .addTask(new FetchInitialValuesTask(this, "fetch initial values"))
        .addTask(new SetupLetSleepTask(this, "let sleep")).start();
    }
    @Override
    protected final String getModelName() {
        return "AMC SRZ2100 DoorWindow";
    }
    
}
