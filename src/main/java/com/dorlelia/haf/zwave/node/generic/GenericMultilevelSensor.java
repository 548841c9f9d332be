/*
 * Models a multilevel sensor node that exposes up to three sensor values: temperature, luminance
 * as a percentage and luminance in lux. The constructor sets up CRC-16 and security as flagged,
 * adds battery and wake-up classes when supported, and requires the sensor class, throwing
 * UnsupportedOperationException otherwise. It then reads which sensors exist from the node
 * details. Reports arrive through onSensorValue, which converts scale-1 temperatures and routes
 * each reading to its SensorValue. attach turns the detected values into devices, and the setup
 * and wake-up chains end by letting the node sleep.
 */
package com.dorlelia.haf.zwave.node.generic;

import android.os.Handler;

import java.util.LinkedList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.device.LuminanceLuxDevice;
import com.dorlelia.haf.devices.LuminanceSensorDevice;
import com.dorlelia.haf.devices.TemperatureSensorDevice;
import com.dorlelia.haf.devices.values.SensorValue;
import com.dorlelia.haf.devices.values.Measure;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.AesKey;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.command2.WakeUpCommandClass;
import com.dorlelia.haf.zwave.command2.SensorCommandClass;
import com.dorlelia.haf.zwave.command2.SensorType;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryListener;
import com.dorlelia.haf.zwave.commandclass.listener.SensorListener;
import com.dorlelia.haf.zwave.commandclass.listener.WakeUpListener;
import com.dorlelia.haf.zwave.node.NodeBase;
import com.dorlelia.haf.zwave.node.visionsecurity.BatteryFetchTask;
import com.dorlelia.haf.zwave.node.visionsecurity.GetWakeIntervalTask;
import com.dorlelia.haf.zwave.node.visionsecurity.PendingAssociationTask;
import com.dorlelia.haf.zwave.node.visionsecurity.LetSleepTask;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * Sensor node whose sensors come from the "sensors" and "sscale" JSON entries. getComponentCount
 * returns the number detected.
 */
public class GenericMultilevelSensor extends NodeBase implements WakeUpListener,
        BatteryListener, SensorListener {
    /**
     * secureWakeUpFlags is read again in setNetworkKey to decide whether the wake-up class gets
     * the key.
     */
    int wakeUpFlags, secureWakeUpFlags;
    /**
     * Plain flags for class 49, with the secure flags used as a fallback when the plain ones are
     * 0.
     */
    int sensorFlags;
    /**
     * Incremented once per SensorValue created. A type listed twice therefore raises the count
     * twice while only one value is kept.
     */
    private int sensorCount;

    int wakeInterval;
    BatteryCommandClass batteryCommandClass;
    WakeUpCommandClass wakeUpCommandClass;
    SensorCommandClass sensorCommandClass;

    /**
     * Each stays null until detectSensors finds that sensor. A null value gets no device, and
     * reports for it are dropped.
     */
    SensorValue temperatureSensor;
    SensorValue luminancePercentSensor;
    SensorValue luminanceLuxSensor;

    // fetches every sensor value, then the battery
    void fetchDeviceValues(ApiCallback callback) {
        new TaskChain(String.format("%s fetch", getModelName()), callback)
                .addTask(
                        new SensorFetchTemperatureTask(this,
                                "temperature sensor"))
                .addTask(
                        new SensorFetchLuminancePercentTask(this,
                                "luminance percentage sensor"))
                .addTask(
                        new SensorFetchLuminanceLuxTask(this,
                                "luminance lux sensor"))
                .addTask(new BatteryFetchTask(batteryCommandClass, "battery")).start();
    }

    /**
     * Adds one sensor per recognized type. The final sensorCount must equal the number of devices
     * attach creates.
     */
    private void detectSensors() {
        JSONObject info = getDetails();

        // A missing "sensors" array leaves sensorCount at 0.
        JSONArray sensorTypes = info.optJSONArray("sensors");
        if (sensorTypes == null) {
            return;
        }

        for (int i = 0; i < sensorTypes.length(); i++) {
            // optInt gives 0 for a non-numeric entry, and the byte cast keeps only the low 8 bits.
            int intSensorType = sensorTypes.optInt(i);

            try {
                // An IllegalArgumentException from fromByte skips this entry. Known types other
                // than Temperature and Luminance match no case and add nothing.
                SensorType sensorType = SensorType.fromByte((byte) intSensorType);

                switch (sensorType) {
                case Temperature:
                    this.temperatureSensor = new SensorValue();
                    sensorCount++;
                    break;

                case Luminance: {
                    // Luminance needs a scale bitmask in "sscale", keyed by the type as an
                    // unsigned decimal string. Without that entry no luminance value is added.
                    JSONObject sensorScales = info.optJSONObject("sscale");
                    if (sensorScales == null) {
                        break;
                    }

                    String scaleKey = Integer.toString(0xFF & (sensorType
                            .toByte()));
                    if (!sensorScales.has(scaleKey)) {
                        break;
                    }

                    int scale = sensorScales.optInt(scaleKey);
                    // Bit 0 adds the percent value and bit 1 the lux value, so a scale of 3 adds
                    // both and raises sensorCount by 2.
                    if ((scale & 0x01) != 0) {
                        this.luminancePercentSensor = new SensorValue();
                        sensorCount++;
                    }
                    if ((scale & 0x02) != 0) {
                        this.luminanceLuxSensor = new SensorValue();
                        sensorCount++;
                    }
                    break;
                }

                }
            } catch (IllegalArgumentException e) {
                continue;
            }
        }
    }

    public GenericMultilevelSensor(byte nodeId,
            NetworkController networkController, Transport transport,
            Scheduler scheduler, JSONObject info) {
        super(nodeId, networkController, transport, scheduler, info);

        if (getFlags((byte) 86) != 0) {
            useCrc16Encapsulation();
        }

        // Security is set up only when flags for class -104 are set and security has not already
        // failed.
        if (getFlags((byte) -104) != 0) {
            if (isSecurityFailed()) {
            } else {
                setupSecurity();
            }
        }

        if (getFlags((byte) -128) != 0
                || (getSecureFlags((byte) -128) != 0 && !isSecurityFailed())) {
            batteryCommandClass = new BatteryCommandClass(transport, scheduler,
                    nodeId, isSecure(), this);
            batteryCommandClass.setCompletionHandler(aDummyAssocCompletionHandler());
            batteryCommandClass.setListener(this);
            addCommandClass(batteryCommandClass);

            onBatterySupported();
        }

        this.wakeUpFlags = getFlags((byte) -124);
        this.secureWakeUpFlags = getSecureFlags((byte) -124);

        if (this.wakeUpFlags != 0
                || (this.secureWakeUpFlags != 0 && !isSecurityFailed())) {
            wakeUpCommandClass = new WakeUpCommandClass(transport, scheduler,
                    nodeId, isSecure(), this);
            wakeUpCommandClass.setCompletionHandler(aDummyAssocCompletionHandler());
            wakeUpCommandClass.setListener(this);
            addCommandClass(wakeUpCommandClass);

            onWakeUpSupported();
        }

        // setup sensor
        this.sensorFlags = getFlags((byte) 49);
        // The secure flags are consulted only when the plain flags are 0.
        if (this.sensorFlags == 0) {
            this.sensorFlags = getSecureFlags((byte) 49);
        }

        // Any failed security refuses the node, even when the sensor flags are plain ones.
        if (this.sensorFlags == 0 || isSecurityFailed()) {
            throw new UnsupportedOperationException();
        }

        sensorCommandClass = new SensorCommandClass(transport, scheduler,
                nodeId, isSecure(), this);
        sensorCommandClass.setListener(this);
        sensorCommandClass.setCompletionHandler(aDummyAssocCompletionHandler());
        addCommandClass(sensorCommandClass);

        // Must run before getComponentCount or attach is used, since both depend on what it
        // creates.
        detectSensors();

        // set interval
        this.wakeInterval = 3600;
        // This node always gets a sleeping timeout, with or without the wake-up class. An interval of
        // 3600 gives 5,400,000.
        setSleepTimeout(wakeInterval * 1500);
    }

    @Override
    public final int getComponentCount() {
        return sensorCount;
    }

    @Override
    protected final String getModelName() {
        return "Generic MultilevelSensor";
    }

    @Override
    public final void attach(ZwaveDevice device, int[] componentIds) {
        super.attach(device, componentIds);

        int next = 0;

        // Ids are consumed in the order temperature, percent, lux. Each device gets the next
        // id and its 1-based position, so with only percent and lux present they get
        // componentIds[0] at 1 and componentIds[1] at 2.
        if (temperatureSensor != null) {
            // Arguments are evaluated left to right, so componentIds[next++] reads index 0 and the
            // following next is already 1. Temperature thus gets componentIds[0] at position 1.
            new TemperatureSensorDevice(device, componentIds[next++], next,
                    this.temperatureSensor);
        }

        if (luminancePercentSensor != null) {
            new LuminanceSensorDevice(device, componentIds[next++], next,
                    this.luminancePercentSensor);
        }

        if (luminanceLuxSensor != null) {
            // The id reads next unchanged and ++next then gives the position, which matches the
            // post-increment form used above.
            new LuminanceLuxDevice(device, componentIds[next], ++next,
                    this.luminanceLuxSensor);
        }
    }

    //
    // security
    //

    @Override
    public final void setNetworkKey(AesKey key) {
        super.setNetworkKey(key);

        if (isSecurityFailed()) {
        } else {

            // Each class gets the key only when its own secure flags are set. The whole block is
            // skipped once security has failed.
            if (getSecureFlags((byte) -128) != 0)
                batteryCommandClass
                        .setSecurityKey(getNetworkKey());

            if (secureWakeUpFlags != 0)
                wakeUpCommandClass.setSecurityKey(getNetworkKey());

            if (getSecureFlags((byte) 49) != 0)
                sensorCommandClass.setSecurityKey(getNetworkKey());

        }
    }

    //
    // setup
    //

    @Override
    public final void setup(ApiCallback callback) {
        // Same order as the other generic nodes: wake interval get and set, initial values, then
        // sleep.
        new TaskChain(String.format("%s setup", getModelName()), callback)
                .addTask(
                        new GetWakeIntervalTask(wakeUpCommandClass,
                                "get wake interval"))
                .addTask(
                        new SensorSetupSetWakeIntervalTask(this,
                                "set wake interval"))
                .addTask(
                        new SensorSetupFetchInitialValuesTask(this,
                                "fetch initial values"))
                .addTask(new LetSleepTask(wakeUpCommandClass, "let sleep"))
                .start();
    }

    @Override
    public final void onBatteryReport(byte level) {
        getBattery().setLevel(level);
    }

    @Override
    public final void onWakeUpInterval(int interval) {
    }

    /**
     * Left empty, so this node never defers listening to the base class, even without a wake-up
     * class.
     */
    @Override
    public final void keepListening() {
    }

    //
    // wakeup
    //

    @Override
    public final void onWakeUp() {
        // Runs on every wake-up and reports to a callback made here rather than to any caller. Its
        // Handler binds to the calling thread's Looper.
        new TaskChain(String.format("%s wakeup", getModelName()),
                new ApiCallback(new Handler(), "wakup hanlding", null))
                .addTask(
                        new SensorSetupFetchInitialValuesTask(this,
                                "fetch device values"))
                .addTask(
                        new PendingAssociationTask(this,
                                "handle a pending assoc request"))
                .addTask(new LetSleepTask(wakeUpCommandClass, "let sleep")).start();
    }

    /**
     * Clamps the interval to [min, max] and, within range, rounds it down onto the step grid. With
     * min 300, step 60 and interval 3650: 300 + 55 * 60 = 3600. A step of 0 keeps the interval.
     */
    @Override
    public final void onIntervalCapabilities(int min, int max, int defaultInterval, int step) {
        // regulate node request
        if (this.wakeInterval < min) {
            this.wakeInterval = min;
        } else if (this.wakeInterval > max) {
            this.wakeInterval = max;
        } else if (step > 0) {
            this.wakeInterval = min + ((this.wakeInterval - min) / step) * step;
        }

        // An interval clamped up to a min of 7200 gives a timeout of 10,800,000.
        setSleepTimeout(this.wakeInterval * 1500);
    }

    /**
     * Ignored, because the supported sensors come only from the JSON details.
     */
    @Override
    public final void onSupportedSensors(Set sensorTypes) {
    }

    /*
     * SensorCommandClass
     */
    @Override
    public final void onSensorValue(SensorType type, int scale, double value) {
        SensorValue sensor;

        switch (type) {
        case Temperature:
            // Scale 1 is converted with (v - 32) * 5 / 9, so 212 becomes 100; other scales pass
            // through unchanged.
            if (scale == 1) {
                value = ((value - 32) * 5) / 9;
            }

            sensor = temperatureSensor;
            break;

        case Luminance:
            // Scale 0 goes to the percent value; every other scale, not only 1, goes to lux.
            sensor = scale == 0 ? luminancePercentSensor : luminanceLuxSensor;
            break;

        default: {
            return;
        }
        }

        // A scale whose sensor was not detected has no sensor to update.
        if (sensor == null) {
            return;
        }

        // Each report becomes a single Reading under Measure.VALUE.
        LinkedList newValues = new LinkedList();
        newValues.add(new Reading(Measure.VALUE, value));
        sensor.update(newValues);
    }

    /**
     * Ignored, like onSupportedSensors.
     */
    @Override
    public final void onSupportedScales(SensorType type, int scale) {

    }
}
