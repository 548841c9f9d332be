/*
 * Models a door sensor variant that reports contact state through the Notification command class
 * instead of a binary sensor. State reaches the single contact sensor by two paths: Access Control
 * notifications, where event 22 reads ON and any other event OFF, and Basic reports, where only
 * 0xff reads ON. Wake-up and setup run TaskChains that fetch values and finish by letting the
 * device sleep. wakeIntervalSeconds is fitted to the device's limits and the sleep timeout follows
 * it. The node runs initialize before adding its classes and passes the network key on to them.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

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
import com.dorlelia.haf.zwave.AesKey;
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

public class ZD2102vNoti extends ZwaveNode implements WakeUpListener, SwitchListener, BatteryListener, NotificationListener {
    /**
     * Created in attach; notification and Basic reports both write to it, so they need attach to
     * have run first.
     */
    private NotificationValue contactState;

    BatteryCommandClass batteryCommand;

    private NotificationCommandClass doorCommand;

    BasicCommandClass basicCommand;

    WakeUpCommandClass wakeUpCommand;

    /**
     * Wake interval in seconds, starting at 3600. The sleep timeout follows it at 1500 ms per
     * second.
     */
    int wakeIntervalSeconds;

    static void fetchSensorValues(ZD2102vNoti node, ApiCallback callback) {
        // Chains the door-state fetch and then the battery fetch, and passes callback to the
        // chain.
        new TaskChain("VisionSecurity ZD2102 Door Sensor fetch", callback).addTask(new DoorFetchDoorWindow(node, "door window")).addTask(new BatteryFetchTask(node.batteryCommand, "battery")).start();
    }

    public ZD2102vNoti(byte nodeId, NetworkController networkController, Transport transport, Scheduler scheduler) {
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

        doorCommand = new NotificationCommandClass(transport, scheduler, nodeId, false, this);
        doorCommand.setListener(this);
        addCommandClass(doorCommand);

        basicCommand = new BasicCommandClass(transport, scheduler, nodeId, false, this);
        basicCommand.setListener(this);
        addCommandClass(basicCommand);

        setOptions(false, false);

        wakeIntervalSeconds = 3600;
        // timeout in ms at one and a half wake intervals
        setSleepTimeout(wakeIntervalSeconds * 1500);
    }

    public static boolean isSupported(int manufacturerId, int productType, int productId) {
        // Accepts only manufacturer 0x0109, product type 0x2001 and product id 0x0106.
        return (manufacturerId == 0x0109 && productType == 0x2001 && productId == 0x0106);
    }

    @Override
    public final void setNetworkKey(AesKey key) {
        // Calls super first, then hands getNetworkKey() to each of the four command classes so they
        // share the node's key.
        super.setNetworkKey(key);
        wakeUpCommand.setSecurityKey(getNetworkKey());
        batteryCommand.setSecurityKey(getNetworkKey());
        doorCommand.setSecurityKey(getNetworkKey());
        basicCommand.setSecurityKey(getNetworkKey());
    }

    @Override
    public final int getComponentCount() {
        return 1;
    }

    @Override
    public final void attach(ZwaveDevice device, int[] endpointIds) {
        super.attach(device, endpointIds);
        contactState = new NotificationValue();
        new ContactSensorDevice(device, endpointIds[0], contactState);
    }

    @Override
    public final void onBatteryReport(byte level) {
        getBattery().setLevel(level);
    }

    /**
     * Only 0xff (-1 as a signed byte) reads ON. For example, a value of 1 reads OFF here, while
     * ZD2102 treats any nonzero value as ON.
     */
    @Override
    public final void onSwitchReport(byte value, byte duration) {
        List<Reading> readings = new LinkedList();
        readings.add(new Reading(SwitchAttribute.OPER, value == (byte) -1 ? OnOffState.ON : OnOffState.OFF));
        contactState.update(readings);
    }

    /**
     * Reported intervals are ignored; only onIntervalCapabilities changes wakeIntervalSeconds.
     */
    @Override
    public final void onWakeUpInterval(int duration) {
    }

    @Override
    protected final String getModelName() {
        return "VisionSecurity ZD2102 Door Sensor";
    }

    /**
     * Values are fetched and any pending association is handled before the last task lets the
     * device sleep.
     */
    @Override
    public final void onWakeUp() {
        new TaskChain("VisionSecurity ZD2102 Door Sensor wakeup", new ApiCallback(new Handler(), "wakup hanlding", null)).addTask(new DoorFetchInitialValues(this, "fetch device values")).addTask(new PendingAssociationTask(this, "handle a pending assoc request")).addTask(new LetSleepTask(wakeUpCommand, "let sleep")).start();
    }

    /**
     * The list of supported notification types is not used.
     */
    @Override
    public final void onSupportedNotifications(List types) {
    }

    @Override
    public final void onIntervalCapabilities(int minInterval, int maxInterval, int defaultInterval, int intervalStep) {
        // Clamp to the device range, or round down onto the step grid. With min 600, step 200 and
        // 3600 requested, the result is (3000 / 200) * 200 + 600 = 3600. A step of 0 keeps
        // the interval.
        if (wakeIntervalSeconds < minInterval) {
            // The limits are checked before the step, so a clamped value is not rounded to the
            // step grid.
            wakeIntervalSeconds = minInterval;
        } else if (wakeIntervalSeconds > maxInterval) {
            wakeIntervalSeconds = maxInterval;
        } else if (intervalStep > 0) {
            wakeIntervalSeconds = ((wakeIntervalSeconds - minInterval) / intervalStep) * intervalStep + minInterval;
        }
        // For example, an interval clamped to a maximum of 1800 s gives a timeout of 2700000 ms.
        setSleepTimeout(wakeIntervalSeconds * 1500);
    }

    @Override
    public final void onNotification(byte level, NotificationType eventClass, byte eventType, byte[] eventParams) {
        // Notifications of any other type are ignored and leave the contact state unchanged.
        if (eventClass == NotificationType.AccessControl) {
            List<Reading> readings = new LinkedList();
            // Event type 22 counts as triggered; every other Access Control event type reads OFF.
            boolean triggered = eventType == 22;
            readings.add(new Reading(SwitchAttribute.OPER, triggered ? OnOffState.ON : OnOffState.OFF));
            contactState.update(readings);
        }
    }

    @Override
    public final void onSleep() {
    }

    /**
     * Setup gets and sets the wake interval, then fetches initial values and lets the device
     * sleep. It has no association step, and cb is the chain's callback.
     */
    @Override
    public final void setup(ApiCallback cb) {
        new TaskChain("VisionSecurity ZD2102 Door Sensor setup", cb).addTask(new GetWakeIntervalTask(wakeUpCommand, "get wake interval")).addTask(new DoorSetWakeInterval(this, "set wake interval")).addTask(new DoorFetchInitialValues(this, "fetch initial values")).addTask(new LetSleepTask(wakeUpCommand, "let sleep")).start();
    }
}
