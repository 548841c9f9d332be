/*
 * Models a battery PIR motion sensor as a single motion sensor device. Motion arrives as Home
 * Security notifications, where event type 8 reads ON and any other event OFF. Basic reports are
 * ignored. Wake-up and setup run TaskChains built from this package's PIR tasks, each ending with
 * ZP3102SleepTask. wakeIntervalSeconds is fitted to the device's limits, the sleep timeout follows
 * it, and initialize runs before the command classes are added.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import android.os.Handler;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.MotionSensorDevice;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.command2.NotificationCommandClass;
import com.dorlelia.haf.zwave.commandclass.NotificationType;
import com.dorlelia.haf.zwave.command2.WakeUpCommandClass;
import com.dorlelia.haf.zwave.command2.BasicCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryListener;
import com.dorlelia.haf.zwave.commandclass.listener.NotificationListener;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;
import com.dorlelia.haf.zwave.commandclass.listener.WakeUpListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.LinkedList;
import java.util.List;

public class ZP3102 extends ZwaveNode implements WakeUpListener, SwitchListener, BatteryListener, NotificationListener {
    /**
     * Created in attach; notification reports write to it, so they need attach to have run first.
     */
    private NotificationValue motionState;

    BatteryCommandClass batteryCommand;

    /**
     * Its notifications are the only source of motion state.
     */
    private NotificationCommandClass pirCommand;

    private BasicCommandClass basicCommand;

    WakeUpCommandClass wakeUpCommand;

    /**
     * Wake interval in seconds, starting at 3600. The sleep timeout follows it at 1500 ms per
     * second, so 3600 s gives 5400000 ms.
     */
    int wakeIntervalSeconds;

    static void fetchBattery(ZP3102 node, ApiCallback callback) {
        // Asks for the battery level through batteryCommand and completes callback.
        node.batteryCommand.get(callback);
    }

    public ZP3102(byte nodeId, NetworkController networkController, Transport transport, Scheduler scheduler) {
        super(nodeId, networkController, transport, scheduler);
        // initialize runs before any command class is added.
        initialize();
        batteryCommand = new BatteryCommandClass(transport, scheduler, nodeId, false, this);
        batteryCommand.setListener(this);
        addCommandClass(batteryCommand);

        onBatterySupported();

        wakeUpCommand = new WakeUpCommandClass(transport, scheduler, nodeId, false, this);
        wakeUpCommand.setListener(this);
        addCommandClass(wakeUpCommand);

        onWakeUpSupported();

        pirCommand = new NotificationCommandClass(transport, scheduler, nodeId, false, this);
        pirCommand.setListener(this);
        addCommandClass(pirCommand);

        basicCommand = new BasicCommandClass(transport, scheduler, nodeId, false, this);
        basicCommand.setListener(this);
        addCommandClass(basicCommand);

        setOptions(false, false);

        wakeIntervalSeconds = 3600;
        // timeout in ms at one and a half wake intervals
        setSleepTimeout(wakeIntervalSeconds * 1500);
    }

    public static boolean isSupported(int manufacturerId, int productType, int productId) {
        // Accepts only manufacturer 0x0109, product type 0x2002 and product id 0x0205.
        return (manufacturerId == 0x0109 && productType == 0x2002 && productId == 0x0205);
    }

    @Override
    public final int getComponentCount() {
        return 1;
    }

    @Override
    public final void attach(ZwaveDevice device, int[] endpointIds) {
        super.attach(device, endpointIds);
        motionState = new NotificationValue();
        // One motion sensor device on the first endpoint, fed by motionState.
        new MotionSensorDevice(device, endpointIds[0], 1, motionState);
    }

    @Override
    public final void onBatteryReport(byte level) {
        getBattery().setLevel(level);
    }

    /**
     * Basic reports are ignored; motion state changes only through onNotification.
     */
    @Override
    public final void onSwitchReport(byte value, byte duration) {
    }

    /**
     * Reported intervals are ignored; only onIntervalCapabilities changes wakeIntervalSeconds.
     */
    @Override
    public final void onWakeUpInterval(int duration) {
    }

    @Override
    protected final String getModelName() {
        return "VisionSecurity ZD3102 PIR Sensor";
    }

    /**
     * Device values are fetched and any pending association is handled before ZP3102SleepTask,
     * which comes last.
     */
    @Override
    public final void onWakeUp() {
        new TaskChain("VisionSecurity ZD3102 PIR Sensor wakeup", new ApiCallback(new Handler(), "wakup hanlding", null)).addTask(new PirFetchDeviceValuesTask(this, "fetch device values")).addTask(new PendingAssociationTask(this, "handle a pending assoc request")).addTask(new ZP3102SleepTask(this, "let sleep")).start();
    }

    @Override
    public final void onIntervalCapabilities(int minInterval, int maxInterval, int defaultInterval, int intervalStep) {
        // Clamp to the device range, or round down onto the step grid. With min 60, step 7 and
        // 3600 requested, the result is 3595. A step of 0 keeps the interval.
        if (wakeIntervalSeconds < minInterval) {
            // The limits are checked before the step, so a clamped value is not rounded to the
            // step grid.
            wakeIntervalSeconds = minInterval;
        } else if (wakeIntervalSeconds > maxInterval) {
            wakeIntervalSeconds = maxInterval;
        } else if (intervalStep > 0) {
            wakeIntervalSeconds = ((wakeIntervalSeconds - minInterval) / intervalStep) * intervalStep + minInterval;
        }
        // For example, a minimum of 7200 raises the 3600 default to 7200, giving a timeout of
        // 10800000 ms.
        setSleepTimeout(wakeIntervalSeconds * 1500);
    }

    @Override
    public final void onNotification(byte level, NotificationType eventClass, byte eventType, byte[] eventParams) {
        // Notifications of any other type are ignored and leave the motion state unchanged.
        if (eventClass == NotificationType.HomeSecurity) {
            List<Reading> readings = new LinkedList();
            // Event type 8 reads ON; any other Home Security event type, for example 0, reads OFF.
            readings.add(new Reading(SwitchAttribute.OPER, eventType == 8 ? OnOffState.ON : OnOffState.OFF));
            motionState.update(readings);
        }
    }

    /**
     * The list of supported notification types is not used.
     */
    @Override
    public final void onSupportedNotifications(List types) {
    }

    @Override
    public final void onSleep() {
    }

    /**
     * Setup gets and sets the wake interval through tasks that take the node itself, then fetches
     * initial values and sleeps. It has no association step, and cb is the chain's callback.
     */
    @Override
    public final void setup(ApiCallback cb) {
        new TaskChain("VisionSecurity ZD3102 PIR Sensor setup", cb).addTask(new FetchWakeIntervalTask(this, "get wake interval")).addTask(new PirSetWakeIntervalTask(this, "set wake interval")).addTask(new PirFetchInitialValuesTask(this, "fetch initial values")).addTask(new ZP3102SleepTask(this, "let sleep")).start();
    }
}
