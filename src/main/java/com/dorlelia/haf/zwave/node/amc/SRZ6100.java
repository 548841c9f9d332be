/*
 * Models a battery-powered sensor with motion, luminance and temperature components as a Z-Wave
 * node. The constructor adds battery, wake-up, binary-sensor and sensor command classes. The node
 * listens to battery and wake-up, while separate MotionStateListener and SensorValueListener
 * objects receive the sensor reports. attach creates one device per component, backed by
 * package-visible value fields that other classes in this package can reach.
 * onIntervalCapabilities fits the wake interval into the reported range and recomputes the sleep
 * timeout. setup, wake-up and fetchDeviceValues each run a task chain.
 */
package com.dorlelia.haf.zwave.node.amc;

import android.os.Handler;

import com.dorlelia.haf.devices.LuminanceSensorDevice;
import com.dorlelia.haf.devices.MotionSensorDevice;
import com.dorlelia.haf.devices.TemperatureSensorDevice;
import com.dorlelia.haf.devices.values.SensorValue;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.transport.Transport;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.command2.WakeUpCommandClass;
import com.dorlelia.haf.zwave.command2.SensorCommandClass;
import com.dorlelia.haf.zwave.commandclass.SensorBinaryCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryAndUsersNumberListener;
import com.dorlelia.haf.zwave.commandclass.listener.WakeUpListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;

public class SRZ6100 extends ZwaveNode implements WakeUpListener, BatteryAndUsersNumberListener {
    /**
     * This and the two SensorValue fields stay null until attach runs.
     */
    NotificationValue primarySensor;
    SensorValue luminanceSensor;
    SensorValue temperatureSensor;
    BatteryCommandClass batteryCc;
    WakeUpCommandClass wakeUpCc;
    SensorBinaryCommandClass motionCc;
    int wakeInterval;
    SensorCommandClass sensorCc;

    /**
     * Adds four steps in the order motion, luminance, temperature, battery, all under the one
     * callback given to the chain.
     */
    static void fetchDeviceValues(SRZ6100 node, ApiCallback callback) {
        new TaskChain("AMC SRZ6100 Motion sensor fetch devices", callback)
            .addTask(new MotionFetchStep(node, "motion sensor"))
            .addTask(new LuminanceFetchStep(node, "luminance sensor"))
            .addTask(new TemperatureFetchStep(node, "temperature sensor"))
            .addTask(new BatteryFetchStep(node, "battery")).start();
    }

    public SRZ6100(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
        super(nodeId, controller, transport, scheduler);
        
        this.batteryCc = new BatteryCommandClass(transport, scheduler, nodeId, false, this);
        batteryCc.setListener(this);
        this.addCommandClass(batteryCc);

        this.onBatterySupported();

        this.setOptions(false, false);

        this.wakeUpCc = new WakeUpCommandClass(transport, scheduler, nodeId, false, this);
        wakeUpCc.setListener(this);
        this.addCommandClass(wakeUpCc);

        this.onWakeUpSupported();

        this.motionCc = new SensorBinaryCommandClass(transport, scheduler, nodeId, false, this);
        // The node itself is not the listener here. This wrapper gets the node and is separate
        // from the sensor-class wrapper below.
        motionCc.setListener(new MotionStateListener(this));
        this.addCommandClass(motionCc);

        this.sensorCc = new SensorCommandClass(transport, scheduler, nodeId, false, this);
        sensorCc.setListener(new SensorValueListener(this));
        this.addCommandClass(sensorCc);

        this.wakeInterval = 3600;
        // Starting value 3600 * 15 * 100 = 5,400,000. onIntervalCapabilities replaces it once a
        // range is reported.
        this.setSleepTimeout(wakeInterval * 15 * 100);
    }

    public static boolean isSupported(int manufacturerId, int productTypeId, int productId) {
        // Matches only manufacturer 0x111, type 0x2000 and product 0x2.
        return (manufacturerId == 0x111 && productTypeId == 0x2000 && productId == 0x2);
    }

    /**
     * componentIds needs at least three elements, with indexes 0, 1 and 2 on channels 1, 2 and 3.
     */
    @Override
    public final void attach(ZwaveDevice device, int[] componentIds) {
        super.attach(device, componentIds);

        // New value objects are created on each attach and replace any earlier ones.
        this.primarySensor = new NotificationValue();
        new MotionSensorDevice(device, componentIds[0], 1, primarySensor);

        this.luminanceSensor = new SensorValue();
        new LuminanceSensorDevice(device, componentIds[1], 2, luminanceSensor);

        this.temperatureSensor = new SensorValue();
        new TemperatureSensorDevice(device, componentIds[2], 3, temperatureSensor);
    }

    @Override
    public final int getComponentCount() {
        return 3;
    }

    @Override
    public final void setup(ApiCallback callback) {
        // Tasks are added as capabilities, set interval, initial values, then sleep.
        new TaskChain("AMC SRZ6100 Motion sensor setup", callback)
            .addTask(new CapabilitiesFetchStep(this, "get wake interval"))
            .addTask(new WakeIntervalSetStep(this, "set wake interval"))
            .addTask(new InitialValuesFetchStep(this, "fetch initial values"))
            .addTask(new SetupSleepStep(this, "let sleep")).start();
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
        // new Handler() binds to the calling thread's Looper, so wake-up handling must arrive on a
        // thread that has one.
        new TaskChain("AMC SRZ6100 Motion sensor wakeup", new ApiCallback(new Handler(), "wakup hanlding", null))
            .addTask(new WakeUpMotionFetchStep(this, "fetch device values"))
            .addTask(new PendingAssocStep(this, "handle a pending assoc request"))
            .addTask(new WakeUpSleepStep(this, "let sleep")).start();
    }
    
    @Override
    public final void onIntervalCapabilities(int min, int max, int dflt, int step) {
        // clamp the wake interval into the reported range, aligned to the step
        if (this.wakeInterval < min) {
            // Clamped values take min or max as given, without step alignment. For example, with
            // min 600, max 7100 and step 200, interval 8000 becomes 7100.
            this.wakeInterval = min;
        } else if (this.wakeInterval > max) {
            this.wakeInterval = max;
        } else if (step > 0) {
            // Example: min 600, max 7200, step 200, interval 3650 gives (3050 / 200) * 200 + 600 =
            // 3600. A step of 0 keeps the interval.
            this.wakeInterval = (this.wakeInterval - min) / step * step + min;
        }

        // Runs after every branch. For example, interval 1200 gives a timeout of 1,800,000.
        this.setSleepTimeout(this.wakeInterval * 15 * 100);
    }

    /**
     * Nothing happens when the node goes to sleep.
     */
    @Override
    public final void onSleep() {
    }

    @Override
    protected final String getModelName() {
        return "AMC SRZ6100 Motion sensor";
    }
}
