package com.dorlelia.haf.zwave.node.amc;

import android.os.Handler;

import com.dorlelia.haf.devices.NotificationSensorDevice;
import com.dorlelia.haf.devices.ContactSensorDevice;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.VoiceState;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.transport.Transport;
import com.dorlelia.haf.zwave.command2.BasicCommandClass;
import com.dorlelia.haf.zwave.command2.PollCommandClass;
import com.dorlelia.haf.zwave.command2.SwitchCommandClass;
import com.dorlelia.haf.zwave.commandclass.WakeUpCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.IntervalListener;
import com.dorlelia.haf.zwave.commandclass.listener.NodeListener;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;
import com.dorlelia.haf.zwave.commandclass.listener.WakeupListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;

import java.util.LinkedList;

/**
 * Door/window node for one id triple. It wakes periodically and exposes a primary and a secondary
 * switch.
 */
public class SRZ2100 extends ZwaveNode implements WakeupListener, SwitchListener, NodeListener, IntervalListener {
    private NotificationValue primarySwitch;
    private NotificationValue secondarySwitch;
    SwitchCommandClass doorWindowSensorCc;
    BasicCommandClass batteryCc;
    PollCommandClass configCc;
    int wakeInterval;
    private WakeUpCommandClass wakeUpCc;
    
    public SRZ2100(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
        super(nodeId, controller, transport, scheduler);
        doorWindowSensorCc = new SwitchCommandClass(transport, scheduler, nodeId, false, this);
        doorWindowSensorCc.setListener(this);
        this.addCommandClass(doorWindowSensorCc);
        
        batteryCc = new BasicCommandClass(transport, scheduler, nodeId, false, this);
        batteryCc.setListener(this);
        this.addCommandClass(batteryCc);
        
        // initBasic runs after the battery class is added and before configure.
        this.onBatterySupported();
        
        this.setOptions(false, false);
        
        configCc = new PollCommandClass(transport, scheduler, nodeId, false, this);
        configCc.setListener(this);
        this.addCommandClass(configCc);
        
        // initWakeUp runs before the wake-up class is created and added.
        this.onWakeUpSupported();
        
        wakeUpCc = new WakeUpCommandClass(transport, scheduler, nodeId, false, this);
        wakeUpCc.setListener(this);
        this.addCommandClass(wakeUpCc);
        
        // The timeout is 3600 * 15 * 100 = 5,400,000. It is set only here, so a later change to
        // wakeInterval does not update it.
        this.wakeInterval = 3600;
        this.setSleepTimeout(wakeInterval * 15 * 100);
        
        new StringBuilder("AMC SRZ2100 DoorWindow node created.");
    }

    public static boolean isSupported(int manufaturerId, int productTypeId, int productId) {
        return (manufaturerId == 0x111 && productTypeId == 0x2000 && productId == 0x1);
    }

    /**
     * secondarySwitch is null until setup has run.
     */
    @Override
    public final void onSwitchChanged(boolean on) {
        LinkedList<Reading> linkedList = new LinkedList<>();
        VoiceState state = on ? VoiceState.ON : VoiceState.OFF;
        linkedList.add(new Reading(SwitchAttribute.OPER, state));
        this.secondarySwitch.update(linkedList);
    }
    
    @Override
    public final void onSwitchReport(byte event, byte channel) {
        LinkedList<Reading> linkedList = new LinkedList<>();
        // Event 0 is OFF. Any nonzero value, including negative bytes, is ON.
        VoiceState state = event == 0 ? VoiceState.OFF : VoiceState.ON;
        linkedList.add(new Reading(SwitchAttribute.OPER, state));
        this.primarySwitch.update(linkedList);
    }
    
    /**
     * endPoints needs at least two elements. Index 0 is primary, and index 1 is secondary on
     * channel 2.
     */
    @Override
    public final void attach(ZwaveDevice device, int[] endPoints) {
        super.attach(device, endPoints);
        this.primarySwitch = new NotificationValue();
        new ContactSensorDevice(device, endPoints[0], this.primarySwitch);
        this.secondarySwitch = new NotificationValue();
        new NotificationSensorDevice(device, endPoints[1], 2, this.secondarySwitch);
    }

    @Override
    public final void onBatteryReport(byte battery) {
        this.getBattery().setLevel(battery);
        
    }

    @Override
    public final void onCommand(int info) {
    }

    /**
     * letSleep is the last task, so the device stays awake through the fetch and the
     * pending-association step.
     */
    @Override
    public final void onWakeUp() {
        new TaskChain("AMC SRZ2100 DoorWindow wakeup", new ApiCallback(new Handler(), "wakup hanlding", null))
            .addTask(new FetchDeviceValuesCallback(this, "fetch device values"))
            .addTask(new PendingAssocCallback(this, "handle a pending assoc request"))
            .addTask(new WakeupLetSleepCallback(this, "let sleep")).start();
    }
    
    /**
     * Only formats a string. The reported range is not applied, and wakeInterval keeps its value.
     */
    @Override
    public final void onIntervalCapabilities(int min, int max, int dflt, int step) {

        String.format("not support: interval capabilities reported : (%d/%d/%d/%d) %d", 
                min, max, dflt, step, this.wakeInterval);
    }

    @Override
    public final void onSleep() {
        
    }
    
    @Override
    public final int getComponentCount() {
        return 2;
    }

    /**
     * Tasks run in order: the interval is set, then read back, values are fetched, and only then
     * the device is let sleep.
     */
    @Override
    public final void setup(ApiCallback callback) {
        new TaskChain("AMC SRZ2100 DoorWindow setup", callback)
        .addTask(new SetWakeIntervalCallback(this, "set wake interval"))
        .addTask(new GetWakeIntervalCallback(this, "get wake interval"))
        .addTask(new FetchInitialValuesCallback(this, "fetch initial values"))
        .addTask(new SetupLetSleepCallback(this, "let sleep")).start();
    }
    @Override
    protected final String getModelName() {
        return "AMC SRZ2100 DoorWindow";
    }
    
}
