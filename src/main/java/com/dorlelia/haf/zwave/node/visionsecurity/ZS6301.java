/*
 * Driver for a carbon monoxide detector node with one device component, a CO sensor whose on/off
 * state follows CO notifications. The constructor registers battery, wake-up and notification
 * command classes with this object as listener and sets wakeInterval to 3600. Setup and each
 * wake-up run TaskChains built from package tasks, which reach the package-private command-class
 * fields, wakeInterval and fetchInitialValues.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import android.os.Handler;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.CoSensorDevice;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.AesKey;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.command2.NotificationCommandClass;
import com.dorlelia.haf.zwave.commandclass.NotificationType;
import com.dorlelia.haf.zwave.command2.WakeUpCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryListener;
import com.dorlelia.haf.zwave.commandclass.listener.NotificationListener;
import com.dorlelia.haf.zwave.commandclass.listener.WakeUpListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.LinkedList;
import java.util.List;

public class ZS6301 extends ZwaveNode implements WakeUpListener, BatteryListener, NotificationListener {
    BatteryCommandClass batteryCommands;
    WakeUpCommandClass wakeUpCommands;
    private NotificationCommandClass notificationCommands;

    private NotificationValue coState;

    public static boolean isSupported(int manufacturerId, int recognizedProductType, int recognizedProductId) {
        // 265 is 0x0109, the same manufacturer id the ZP3111 and ZT1101 checks use; all three
        // values must match.
        return manufacturerId == 265 && recognizedProductType == 8207 && recognizedProductId == 3844;
    }

    public ZS6301(byte nodeId, NetworkController network, Transport transport, Scheduler scheduler) {
        super(nodeId, network, transport, scheduler);
        initialize();

        // Registration order is the battery class, battery support, the wake-up class, wake-up
        // support, then notifications.
        batteryCommands = new BatteryCommandClass(transport, scheduler, nodeId, false, this);
        batteryCommands.setListener(this);
        addCommandClass(batteryCommands);

        onBatterySupported();

        this.wakeUpCommands = new WakeUpCommandClass(transport, scheduler, nodeId, false, this);
        this.wakeUpCommands.setListener(this);
        this.addCommandClass(this.wakeUpCommands);

        onWakeUpSupported();

        this.notificationCommands = new NotificationCommandClass(transport, scheduler, nodeId, false, this);
        this.notificationCommands.setListener(this);
        this.addCommandClass(this.notificationCommands);

        setOptions(false, true);

        wakeInterval = 60 * 60;
        // 3600 * 1500 gives an initial sleep timeout of 5,400,000.
        setSleepTimeout(wakeInterval * 1500);
    }

    /**
     * Issues only a get on the battery command class and hands callback through unchanged.
     */
    void fetchInitialValues(ApiCallback callback) {
        batteryCommands.get(callback);
    }

    @Override
    protected final String getModelName() {
        return "VisionSecurity ZS6301 Co Detector";
    }

    @Override
    public final void setNetworkKey(AesKey key) {
        // Each of the three command classes gets the key as the base class now reports it.
        super.setNetworkKey(key);

        wakeUpCommands.setSecurityKey(getNetworkKey());
        batteryCommands.setSecurityKey(getNetworkKey());
        notificationCommands.setSecurityKey(getNetworkKey());
    }

    @Override
    public final void attach(ZwaveDevice device, int[] deviceIds) {
        super.attach(device, deviceIds);

        // Only deviceIds[0] is read, matching getComponentCount; coState stays null until this
        // runs, so CO notifications need attach first.
        coState = new NotificationValue();
        new CoSensorDevice(device, deviceIds[0], 1, coState);
    }

    @Override
    public final int getComponentCount() {
        return 1;
    }

    @Override
    public final void setup(ApiCallback callback) {
        // Steps run in order: read the wake interval, apply wakeInterval, fetch initial values,
        // let the node sleep; the caller's callback is handed to the chain.
        new TaskChain("VisionSecurity ZS6301 Co Detector setup", callback)
                .addTask(new GetWakeIntervalTask(wakeUpCommands, "get wake interval"))
                .addTask(new CoSetWakeIntervalTask(this, "set wake interval"))
                .addTask(new CoFetchInitialValuesTask(this, "fetch initial values"))
                .addTask(new LetSleepTask(wakeUpCommands, "let sleep"))
                .start();
    }

    @Override
    public final void onBatteryReport(byte level) {
        getBattery().setLevel(level);
    }

    /**
     * The reported interval is not stored.
     */
    @Override
    public final void onWakeUpInterval(int interval) {

    }

    int wakeInterval;

    @Override
    public final void onWakeUp() {
        // Each wake-up fetches current values, handles a pending association request and lets the
        // node sleep through the shared LetSleepTask on wakeUpCommands. The result goes to a
        // callback on a Handler bound to the calling thread's Looper.
        new TaskChain("VisionSecurity ZS6301 Co Detector wakeup",
                new ApiCallback(new Handler(), "wakup hanlding", null)
        )
                .addTask(new CoFetchInitialValuesTask(this, "fetch device values"))
                .addTask(new PendingAssociationTask(this, "handle a pending assoc request"))
                .addTask(new LetSleepTask(wakeUpCommands, "let sleep"))
                .start();
    }

    @Override
    public final void onIntervalCapabilities(int minimumInterval, int maximumInterval, int defaultInterval,
                                             int intervalStep) {
        // Same fitting as ZP3111: clamp to the range, else round down to a whole step above the
        // minimum, then derive the timeout. For example, min 300, step 60 and value 3650 give 300
        // + 55 * 60 = 3600 and a timeout of 5,400,000.
        if (wakeInterval < minimumInterval) {
            wakeInterval = minimumInterval;
        } else if (wakeInterval > maximumInterval) {
            wakeInterval = maximumInterval;
        } else if (intervalStep > 0) {
            wakeInterval = (wakeInterval - minimumInterval) / intervalStep * intervalStep + minimumInterval;
        }
        setSleepTimeout(wakeInterval * 1500);
    }

    @Override
    public final void onSleep() {

    }

    @Override
    public final void onNotification(byte level, NotificationType notificationType, byte eventType, byte[] parameters) {
        // Event 1 or 2 turns the CO state ON, and any other CO event, such as 0, turns it OFF;
        // HomeSecurity and all other types leave it unchanged.
        if (notificationType == NotificationType.CO) {
            LinkedList<Reading> value = new LinkedList<>();
            OnOffState op = eventType == 1 || eventType == 2 ? OnOffState.ON : OnOffState.OFF;
            value.add(new Reading(SwitchAttribute.OPER, op));
            coState.update(value);
        } else if (notificationType == NotificationType.HomeSecurity) {
        }
    }

    @Override
    public final void onSupportedNotifications(List types) {

    }
}
