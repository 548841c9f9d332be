/*
 * Drives a Fibaro motion sensor node. The constructor registers binary-sensor, multilevel-sensor,
 * configuration and wake-up command classes, whose listeners feed the three values created in
 * attach. setup runs a chain of tamper mode, wake interval, value fetch and sleep, and every
 * wake-up runs fetch then sleep. Both fetches go through fetchDeviceValues, which starts its own
 * nested chain.
 */
package com.dorlelia.haf.zwave.node.fibaro;

import android.os.Handler;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.LuminanceSensorDevice;
import com.dorlelia.haf.devices.MotionSensorDevice;
import com.dorlelia.haf.devices.TemperatureSensorDevice;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.SensorValue;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.WakeUpCommandClass;
import com.dorlelia.haf.zwave.command2.SensorCommandClass;
import com.dorlelia.haf.zwave.commandclass.ConfigurationCommandClass;
import com.dorlelia.haf.zwave.commandclass.SensorBinaryCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.WakeUpListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * Fibaro motion sensor: motion (binary sensor), luminance and temperature (multilevel sensor). It
 * wakes on an interval; its values are read at setup and on each wake-up, then it is let sleep.
 */
public class FGMS001 extends ZwaveNode implements WakeUpListener {
    /**
     * These three values are created only in attach and are null before it runs, while the
     * listeners write into them.
     */
    NotificationValue binaryState;
    SensorValue luminance;
    SensorValue temperature;
    WakeUpCommandClass wakeUpCommand;
    int wakeInterval;
    ConfigurationCommandClass configuration;
    SensorCommandClass multilevelSensor;

    /**
     * The nested chain takes the outer step's callback as its own final callback, so the outer
     * chain waits for the whole inner chain; only the multilevel sensor read is added to it.
     */
    static void fetchDeviceValues(FGMS001 device, ApiCallback callback) {
        new TaskChain("Fibaro FGMS001 fetch devices", callback)
            .addTask(new SensorGetHandler(device, "multilevel sensor")).start();
    }

    public FGMS001(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
        super(nodeId, controller, transport, scheduler);
        SensorBinaryCommandClass motion = new SensorBinaryCommandClass(transport, scheduler, nodeId, false, this);
        motion.setListener(new MotionStateListener(this));
        addCommandClass(motion);
        multilevelSensor = new SensorCommandClass(transport, scheduler, nodeId, false, this);
        multilevelSensor.setListener(new SensorValueListener(this));
        addCommandClass(multilevelSensor);
        configuration = new ConfigurationCommandClass(transport, scheduler, nodeId, false, this);
        addCommandClass(configuration);
        wakeUpCommand = new WakeUpCommandClass(transport, scheduler, nodeId, false, this);
        // The node listens to its own wake-up class, so every wake-up notification runs onWakeUp
        // below.
        wakeUpCommand.setListener(this);
        addCommandClass(wakeUpCommand);
        onWakeUpSupported();
        // The wake interval must be assigned before the sleep timeout, because the timeout is
        // computed from it.
        wakeInterval = 3600;
        // 3600 * 1500 gives 5,400,000, which fits in an int without overflow.
        setSleepTimeout(wakeInterval * 1500);
    }

    public static boolean isSupported(int manufacturerId, int productTypeId, int productId) {
        // All three ids must match; any other combination is not taken by this class.
        return manufacturerId == 0x010F && productTypeId == 0x0800 && productId == 0x1001;
    }

    @Override
    public final void attach(ZwaveDevice device, int[] endPoints) {
        // endPoints[0], [1] and [2] go to motion, luminance and temperature in that order, so the
        // array needs at least three entries, matching getComponentCount; fewer throws
        // ArrayIndexOutOfBoundsException.
        super.attach(device, endPoints);
        binaryState = new NotificationValue();
        new MotionSensorDevice(device, endPoints[0], 1, binaryState);
        luminance = new SensorValue();
        new LuminanceSensorDevice(device, endPoints[1], 2, luminance);
        temperature = new SensorValue();
        new TemperatureSensorDevice(device, endPoints[2], 3, temperature);
    }

    @Override
    public final int getComponentCount() {
        // Must equal the number of endPoints entries that attach reads.
        return 3;
    }

    @Override
    protected final String getModelName() {
        return "Fibaro FGMS001 Motion sensor";
    }

    @Override
    public final void setup(ApiCallback callback) {
        // Sleep is the last step, so the node is let sleep only after the tamper mode, the
        // interval and the initial values have each completed.
        new TaskChain("Fibaro FGMS001 setup", callback)
            .addTask(new TamperModeHandler(this, "tamper operating mode"))
            .addTask(new WakeIntervalHandler(this, "set wake interval"))
            .addTask(new FetchValuesHandler(this, "fetch initial values"))
            .addTask(new SetupSleepHandler(this, "let sleep")).start();
    }

    @Override
    public final void onWakeUp() {
        // No caller waits on a wake-up, so a fresh ApiCallback on a new Handler serves as this
        // chain's final callback.
        new TaskChain("Fibaro FGMS001 wakeup", new ApiCallback(new Handler(), "wakeup handling", null))
            .addTask(new FetchValuesHandler(this, "fetch device values"))
            .addTask(new WakeUpSleepHandler(this, "let sleep")).start();
    }
}
