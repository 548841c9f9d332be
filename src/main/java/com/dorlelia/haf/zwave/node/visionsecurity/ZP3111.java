/*
 * Driver for a multisensor node matched by three product ids, exposing motion, luminance,
 * temperature, humidity and tamper as five device components. The constructor registers battery,
 * wake-up, notification, basic and sensor command classes with this object as their listener, and
 * incoming reports then arrive in the listener callbacks. Those callbacks write readings into the
 * SensorValue and NotificationValue objects that attach creates. Setup and each wake-up build
 * TaskChains from the package's task classes, which reach the package-private command-class fields
 * and wakeInterval. attach must run before any sensor value or notification arrives, since the
 * callbacks update the objects it creates.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import android.os.Handler;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.HumiditySensorDevice;
import com.dorlelia.haf.devices.LuminanceSensorDevice;
import com.dorlelia.haf.devices.MotionSensorDevice;
import com.dorlelia.haf.devices.TamperSensorDevice;
import com.dorlelia.haf.devices.TemperatureSensorDevice;
import com.dorlelia.haf.devices.values.SensorValue;
import com.dorlelia.haf.devices.values.Measure;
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
import com.dorlelia.haf.zwave.command2.SensorCommandClass;
import com.dorlelia.haf.zwave.command2.SensorType;
import com.dorlelia.haf.zwave.command2.BasicCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.AlarmListener;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryListener;
import com.dorlelia.haf.zwave.commandclass.listener.NotificationListener;
import com.dorlelia.haf.zwave.commandclass.listener.SensorListener;
import com.dorlelia.haf.zwave.commandclass.listener.WakeUpListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ZP3111 extends ZwaveNode implements WakeUpListener, AlarmListener, BatteryListener,
        NotificationListener, SensorListener {
    /**
     * All five value objects stay null until attach creates them and binds each to a device
     * component.
     */
    private NotificationValue motionState;
    private SensorValue luminanceValue;
    private SensorValue temperatureValue;
    private SensorValue humidityValue;
    private NotificationValue tamperState;

    /**
     * Package-private so the chain tasks in this package can call them; the two private classes
     * are only touched inside this class.
     */
    BatteryCommandClass batteryCommands;
    WakeUpCommandClass wakeUpCommands;
    private NotificationCommandClass notificationCommands;
    private BasicCommandClass basicCommands;
    SensorCommandClass sensorCommands;

    /**
     * All three ids must match exactly; any other combination is rejected.
     */
    public static boolean isSupported(int manufacturerId, int recognizedProductType, int recognizedProductId) {
        return manufacturerId == 0x0109 && recognizedProductType == 0x2021 && recognizedProductId == 0x2101;
    }

    public ZP3111(byte nodeId, NetworkController network, Transport transport, Scheduler scheduler) {
        super(nodeId, network, transport, scheduler);
        initialize();

        // Each command class gets this node as its listener before it is registered. The field is
        // kept so setNetworkKey and the chain tasks can reach it.
        batteryCommands = new BatteryCommandClass(transport, scheduler, nodeId, false, this);
        batteryCommands.setListener(this);
        addCommandClass(batteryCommands);

        onBatterySupported();

        wakeUpCommands = new WakeUpCommandClass(transport, scheduler, nodeId, false, this);
        wakeUpCommands.setListener(this);
        addCommandClass(wakeUpCommands);

        onWakeUpSupported();

        notificationCommands = new NotificationCommandClass(transport, scheduler, nodeId, false, this);
        notificationCommands.setListener(this);
        addCommandClass(notificationCommands);

        basicCommands = new BasicCommandClass(transport, scheduler, nodeId, false, this);
        basicCommands.setListener(this);
        addCommandClass(basicCommands);

        sensorCommands = new SensorCommandClass(transport, scheduler, nodeId, false, this);
        sensorCommands.setListener(this);
        addCommandClass(sensorCommands);

        setOptions(false, true);

        // Starts at 3600, giving a sleep timeout of 3600 * 1500 = 5,400,000;
        // onIntervalCapabilities may later change both.
        wakeInterval = 60 * 60;
        setSleepTimeout(wakeInterval * 1500);
    }

    @Override
    public final void setNetworkKey(AesKey key) {
        // The base class stores the key first, so each command class below receives the value read
        // back through getNetworkKey.
        super.setNetworkKey(key);

        wakeUpCommands.setSecurityKey(getNetworkKey());
        batteryCommands.setSecurityKey(getNetworkKey());
        sensorCommands.setSecurityKey(getNetworkKey());
        notificationCommands.setSecurityKey(getNetworkKey());
        basicCommands.setSecurityKey(getNetworkKey());
    }

    @Override
    public final void attach(ZwaveDevice device, int[] deviceIds) {
        super.attach(device, deviceIds);

        // Reads deviceIds[0] to deviceIds[4], so the array needs at least five entries, matching
        // getComponentCount; components are numbered 1 to 5 as motion, luminance, temperature,
        // humidity, tamper.
        motionState = new NotificationValue();
        new MotionSensorDevice(device, deviceIds[0], 1, motionState);

        luminanceValue = new SensorValue();
        new LuminanceSensorDevice(device, deviceIds[1], 2, luminanceValue);

        temperatureValue = new SensorValue();
        new TemperatureSensorDevice(device, deviceIds[2], 3, temperatureValue);

        humidityValue = new SensorValue();
        new HumiditySensorDevice(device, deviceIds[3], 4, humidityValue);

        tamperState = new NotificationValue();
        new TamperSensorDevice(device, deviceIds[4], 5, tamperState);
    }

    @Override
    public final int getComponentCount() {
        // Must stay equal to the number of deviceIds entries attach consumes.
        return 5;
    }

    @Override
    public final void setup(ApiCallback callback) {
        // Steps run in the order added: read the wake interval, send wakeInterval, fetch the four
        // initial values, then let the node sleep; the caller's callback is handed to the chain.
        new TaskChain("VisionSecurity ZP3111 MultiSensor 4 in 1 setup", callback)
                .addTask(new GetWakeIntervalTask(wakeUpCommands, "get wake interval"))
                .addTask(new SetWakeIntervalTask(this, "set wake interval"))
                .addTask(new FetchInitialValuesTask(this, "fetch initial values"))
                .addTask(new LetSleepTask(wakeUpCommands, "let sleep"))
                .start();
    }

    @Override
    public final void onBatteryReport(byte level) {
        getBattery().setLevel(level);
    }

    /**
     * The reported interval is not stored; wakeInterval changes only in the constructor and in
     * onIntervalCapabilities.
     */
    @Override
    public final void onWakeUpInterval(int interval) {

    }

    /**
     * Package-private so SetWakeIntervalTask can send it; shared with the fitting in
     * onIntervalCapabilities.
     */
    int wakeInterval;

    @Override
    public final void onWakeUp() {
        // Runs on each wake-up: refresh sensor and battery values, handle a pending association
        // request, then let the node sleep again. The chain reports to a callback built here on a
        // new Handler, which the no-argument Android constructor binds to the calling thread's
        // Looper.
        new TaskChain("VisionSecurity ZP3111 MultiSensor 4 in 1 wakeup",
                new ApiCallback(new Handler(), "wakup hanlding", null))
                .addTask(new FetchInitialValuesTask(this, "fetch device values"))
                .addTask(new PendingAssociationTask(this, "handle a pending assoc request"))
                .addTask(new WakeupSleepTask(this, "let sleep"))
                .start();

    }

    /**
     * Fits wakeInterval into the reported range. Values below the minimum or above the maximum are
     * clamped; otherwise the value is rounded down to a whole step above the minimum. For example,
     * with min 600, step 60 and value 3650, the result is 600 + 50 * 60 = 3600. A zero step keeps
     * the value.
     */
    @Override
    public final void onIntervalCapabilities(int minimumInterval, int maximumInterval, int defaultInterval,
                                             int intervalStep) {
        if (wakeInterval < minimumInterval) {
            wakeInterval = minimumInterval;
        } else if (wakeInterval > maximumInterval) {
            wakeInterval = maximumInterval;
        } else if (intervalStep > 0) {
            wakeInterval = (wakeInterval - minimumInterval) / intervalStep * intervalStep + minimumInterval;
        }
        // The timeout is recomputed from the fitted value; for example, a clamp to a maximum of
        // 1800 gives 2,700,000.
        setSleepTimeout(wakeInterval * 1500);
    }

    @Override
    public final void onSleep() {
    }

    @Override
    public final void onSupportedSensors(Set supportedSensorTypes) {
    }

    @Override
    public final void onSupportedScales(SensorType sensorType, int scale) {
    }

    @Override
    public final void onSensorValue(SensorType sensorType, int scale, double value) {
        SensorValue sensor;

        // Only temperature, humidity and luminance are stored; any other type returns before a
        // reading is built.
        switch (sensorType) {
            case Temperature:
                // scale 1 is Fahrenheit; stored as Celsius
                if (scale == 1) {
                    // For example, 212 in scale 1 becomes (212 - 32) * 5 / 9 = 100.
                    value = (value - 32) * 5 / 9;
                }
                sensor = this.temperatureValue;
                break;
            case Humidity:
                sensor = this.humidityValue;
                break;
            case Luminance:
                sensor = this.luminanceValue;
                break;
            default:
                return;
        }

        // The chosen value object receives a one-reading list carrying the possibly converted
        // value under Measure.VALUE.
        LinkedList<Reading> readings = new LinkedList<>();
        readings.add(new Reading(Measure.VALUE, value));
        sensor.update(readings);
    }

    @Override
    public final void onNotification(byte level, NotificationType notificationType, byte eventType, byte[] parameters) {
        // Only HomeSecurity notifications change state: event 3 sets tamper ON and event 8 sets
        // motion ON, while event 0 turns OFF whichever of those two its first parameter names. For
        // example, event 0 with parameters {8} sets motion OFF; event 0 with no parameters, or any
        // other event, changes nothing.
        if (notificationType == NotificationType.HomeSecurity) {
            if (eventType == 3) {
                LinkedList<Reading> value = new LinkedList<>();
                value.add(new Reading(SwitchAttribute.OPER, OnOffState.ON));
                this.tamperState.update(value);
            } else if (eventType == 8) {
                LinkedList<Reading> value = new LinkedList<>();
                value.add(new Reading(SwitchAttribute.OPER, OnOffState.ON));
                this.motionState.update(value);
            } else if (eventType == 0) {
                if (parameters.length > 0) {
                    if (parameters[0] == 3) {
                        LinkedList<Reading> value = new LinkedList<>();
                        value.add(new Reading(SwitchAttribute.OPER, OnOffState.OFF));
                        this.tamperState.update(value);
                    } else if (parameters[0] == 8) {
                        LinkedList<Reading> value = new LinkedList<>();
                        value.add(new Reading(SwitchAttribute.OPER, OnOffState.OFF));
                        this.motionState.update(value);
                    }
                }
            }
        }
    }

    @Override
    public final void onSupportedNotifications(List supportedEventTypes) {
    }

    /**
     * Alarm reports change nothing; motion and tamper state come only from notifications.
     */
    @Override
    public final void onAlarm(byte type, byte level) {
    }

    @Override
    protected final String getModelName() {
        return "VisionSecurity ZP3111 MultiSensor 4 in 1";
    }
}
