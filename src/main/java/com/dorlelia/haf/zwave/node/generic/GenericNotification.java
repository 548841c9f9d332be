/*
 * Models a node that reports smoke, water and CO notifications. The constructor sets up CRC-16 and
 * security as flagged and adds battery, wake-up and notification classes when supported. It then
 * reads the "notifications" array from the details and creates one NotificationValue per
 * recognised type, refusing the node with UnsupportedOperationException when none is found.
 * onNotification maps each report to its value as ON or OFF, and attach turns the values into
 * devices. The wake-up chain fetches values, handles a pending association and lets the node
 * sleep.
 */
package com.dorlelia.haf.zwave.node.generic;

import android.os.Handler;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.CoSensorDevice;
import com.dorlelia.haf.devices.SmokeSensorDevice;
import com.dorlelia.haf.device.WaterDevice;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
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
import com.dorlelia.haf.zwave.node.NodeBase;
import com.dorlelia.haf.zwave.node.visionsecurity.GetWakeIntervalTask;
import com.dorlelia.haf.zwave.node.visionsecurity.PendingAssociationTask;
import com.dorlelia.haf.zwave.node.visionsecurity.LetSleepTask;
import com.dorlelia.haf.zwave.transport.Transport;

public class GenericNotification extends NodeBase implements WakeUpListener, BatteryListener,
        NotificationListener {
    /**
     * secureWakeUpFlags is read again in setNetworkKey.
     */
    int wakeUpFlags, secureWakeUpFlags;

    WakeUpCommandClass wakeUpCommandClass;
    private BatteryCommandClass batteryCommandClass;
    private NotificationCommandClass notificationCommandClass;

    /**
     * Incremented once per NotificationValue created. A type listed twice counts twice but keeps
     * only one value.
     */
    private int notificationCount;

    /**
     * Null for any type not listed in the details; reports for that type are then dropped.
     */
    private NotificationValue smokeSensor, waterSensor, coSensor;

    int wakeInterval;

    public GenericNotification(byte nodeId,
            NetworkController networkController, Transport transport,
            Scheduler scheduler, JSONObject info) {
        super(nodeId, networkController, transport, scheduler, info);

        if (getFlags((byte) 86) != 0) {
            useCrc16Encapsulation();
        }

        if (getFlags((byte) -104) != 0) {
            if (isSecurityFailed()) {
            } else {
                setupSecurity();
            }
        }

        if (getFlags((byte) -128) != 0 || (getSecureFlags((byte) -128) != 0 && !isSecurityFailed())) {
            batteryCommandClass = new BatteryCommandClass(transport, scheduler,
                    nodeId, isSecure(), this);
            batteryCommandClass.setCompletionHandler(aDummyAssocCompletionHandler());
            batteryCommandClass.setListener(this);
            addCommandClass(batteryCommandClass);

            onBatterySupported();
        }

        this.wakeUpFlags = getFlags((byte) -124);
        this.secureWakeUpFlags = getSecureFlags((byte) -124);

        // setup sleep-wakeup cc
        if (this.wakeUpFlags != 0
                || (this.secureWakeUpFlags != 0 && !isSecurityFailed())) {
            wakeUpCommandClass = new WakeUpCommandClass(transport, scheduler,
                    nodeId, isSecure(), this);
            wakeUpCommandClass.setCompletionHandler(aDummyAssocCompletionHandler());
            wakeUpCommandClass.setListener(this);
            addCommandClass(wakeUpCommandClass);

            onWakeUpSupported();
        }

        // applied notification cc
        if (getFlags((byte) 113) != 0 || (getSecureFlags((byte) 113) != 0 && !isSecurityFailed())) {
            // Built when the plain flags for class 113 are set, or the secure ones while security
            // has not failed.
            notificationCommandClass = new NotificationCommandClass(transport,
                    scheduler, nodeId, isSecure(), this);
            notificationCommandClass.setCompletionHandler(aDummyAssocCompletionHandler());
            notificationCommandClass.setListener(this);
            addCommandClass(notificationCommandClass);

        }

        // detect notifications
        JSONObject config = getDetails();

        notificationCount = 0;

        // A missing array leaves the count at 0, which fails the check below.
        JSONArray notificationTypes = config.optJSONArray("notifications");
        if (notificationTypes != null) {
            for (int i = 0; i < notificationTypes.length(); i++) {
                // optInt reads a non-numeric entry as 0, and the byte cast keeps only the low 8
                // bits.
                int intNotificationType = notificationTypes.optInt(i);

                try {
                    NotificationType notificationType = NotificationType
                            .fromByte((byte) intNotificationType);

                    // Types other than Smoke, Water and CO are skipped without being counted. An
                    // IllegalArgumentException from fromByte skips the entry as well.
                    switch (notificationType) {
                    case Smoke:
                        this.smokeSensor = new NotificationValue();
                        notificationCount++;
                        break;

                    case Water:
                        this.waterSensor = new NotificationValue();
                        notificationCount++;
                        break;

                    case CO:
                        this.coSensor = new NotificationValue();
                        notificationCount++;
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    continue;
                }
            }
        }

        if (notificationCount == 0) {
            // no supported sensor is registered.
            throw new UnsupportedOperationException();
        }

        // Starting interval; onIntervalCapabilities may clamp or round it.
        this.wakeInterval = 3600;
        // Nodes with the wake-up class sleep. The timeout is the interval times 1500, so 3600 gives
        // 5,400,000.
        if (this.wakeUpCommandClass != null) {
            setSleepTimeout(wakeInterval * 1500);
        } else {
            // always awake
            setSleepTimeout(3600000);
        }
    }

    @Override
    public final int getComponentCount() {
        return notificationCount;
    }

    @Override
    protected final String getModelName() {
        return "Generic Notification";
    }

    @Override
    public final void attach(ZwaveDevice device, int[] componentIds) {
        super.attach(device, componentIds);

        int next = 0;

        // Ids are used in the order smoke, water, CO, and their count must match
        // notificationCount. Water and CO also get their 1-based position, e.g. with only water
        // and CO they get componentIds[0] at 1 and componentIds[1] at 2.
        if (smokeSensor != null) {
            // SmokeSensorDevice takes no position argument, unlike the water and CO devices.
            new SmokeSensorDevice(device, componentIds[next++], smokeSensor);
        }

        if (waterSensor != null) {
            // componentIds[next] is read before ++next raises the position. With smoke present,
            // water therefore gets componentIds[1] at position 2.
            new WaterDevice(device, componentIds[next], ++next, waterSensor);
        }

        if (coSensor != null) {
            new CoSensorDevice(device, componentIds[next], ++next, coSensor);
        }
    }

    //
    // security
    //

    @Override
    public final void setNetworkKey(AesKey key) {
        super.setNetworkKey(key);

        // Once security has failed, no class receives the key.
        if (isSecurityFailed()) {
        } else {

            if (getSecureFlags((byte) -128) != 0)
                batteryCommandClass.setSecurityKey(getNetworkKey());

            if (secureWakeUpFlags != 0)
                wakeUpCommandClass.setSecurityKey(getNetworkKey());

            if (getSecureFlags((byte) 113) != 0)
                notificationCommandClass.setSecurityKey(getNetworkKey());

        }
    }

    //
    // setup
    //

    @Override
    public final void setup(ApiCallback callback) {
        new TaskChain(String.format("%s setup", getModelName()), callback)
                .addTask(new GetWakeIntervalTask(wakeUpCommandClass, "get wake interval"))
                .addTask(new NotifSetupSetWakeIntervalTask(this, "set wake interval"))
                .addTask(new NotifSetupFetchInitialValuesTask(this, "fetch initial values"))
                .addTask(new LetSleepTask(wakeUpCommandClass, "let sleep")).start();
    }

    @Override
    public final void onBatteryReport(byte level) {
        getBattery().setLevel(level);
    }

    @Override
    public final void onWakeUpInterval(int interval) {
    }

    @Override
    public final void keepListening() {
        // Sleeping nodes do nothing here; nodes without the wake-up class defer to the base class.
        if (this.wakeUpCommandClass != null) {
        } else {
            super.keepListening();
        }
    }

    //
    // wakeup
    //
    void fetchDeviceValues(ApiCallback callback) {
        // Without the battery class nothing is read and the callback completes at once.
        if (this.batteryCommandClass != null) {
            this.batteryCommandClass.get(callback);

        } else {
            callback.complete();
        }
    }

    @Override
    public final void fetch(ApiCallback c) {
        // Nodes without the wake-up class read the battery at once; sleeping ones go through the
        // base class.
        if (wakeUpCommandClass == null) {
            fetchDeviceValues(c);
        } else {
            super.fetch(c);
        }
    }

    @Override
    public final void refresh(ApiCallback callback) {
        fetch(callback);
    }

    @Override
    public final void onWakeUp() {
        // Runs on every wake-up and reports to a callback made here, whose Handler binds to the
        // calling thread's Looper.
        new TaskChain(String.format("%s wakeup", getModelName()),
                new ApiCallback(new Handler(), "wakup hanlding", null))
                .addTask(new NotifSetupFetchInitialValuesTask(this, "fetch device values"))
                .addTask(new PendingAssociationTask(this, "handle a pending assoc request"))
                .addTask(new LetSleepTask(wakeUpCommandClass, "let sleep")).start();
    }

    /**
     * Clamps to [min, max] and rounds down onto the step grid. With min 300, step 60 and interval
     * 3650 the result is 3600. A step of 0 with the interval in range keeps it.
     */
    @Override
    public final void onIntervalCapabilities(int min, int max, int defaultInterval, int step) {
        // regulate node request
        if (this.wakeInterval < min) {
            this.wakeInterval = min;
        } else if (this.wakeInterval > max) {
            this.wakeInterval = max;
        } else if (step > 0) {
            // With min 60, step 120 and interval 1000, this gives 60 + (940 / 120) * 120 = 60 + 7
            // * 120 = 900.
            this.wakeInterval = min + ((this.wakeInterval - min) / step) * step;
        }

        // An interval of 900 gives a timeout of 1,350,000.
        setSleepTimeout(this.wakeInterval * 1500);
    }

    /**
     * Ignored, because the types come only from the JSON details.
     */
    @Override
    public final void onSupportedNotifications(List statuses) {
    }

    @Override
    public final void onNotification(byte level, NotificationType notificationType, byte event,
            byte[] params) {
        NotificationValue notification;
        // Types without a case here return at once.
        switch (notificationType) {
        case Smoke:
            notification = smokeSensor;
            break;

        case Water:
            notification = waterSensor;
            break;

        case CO:
            notification = coSensor;
            break;

        default: {
            return;
        }
        }

        // A recognised type that was not listed in the details has no value, so its report changes
        // nothing.
        if (notification == null) {
            new StringBuilder("wrong Notification reported: ")
                    .append(notificationType);

        } else {
            LinkedList newValues = new LinkedList();
            // Any nonzero level, not only 0xFF, reads as ON; only 0x00 gives OFF.
            OnOffState newState = (level == 0x00 ? OnOffState.OFF : OnOffState.ON);
            newValues.add(new Reading(SwitchAttribute.OPER, newState));

            notification.update(newValues);
        }

    }
}
