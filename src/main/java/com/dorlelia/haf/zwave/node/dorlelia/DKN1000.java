/*
 * Drives a multi-sensor Z-Wave device that is exposed as eight components: five NotificationValue
 * holders (smoke, CO, heat, motion, VOC) and three SensorValue holders (luminance, temperature,
 * humidity). The constructor registers battery, notification and sensor command classes, each with
 * a listener that receives this node. The value fields are package-private, so same-package
 * listeners and steps can reach them, and attach creates them. fetch and refresh run one task
 * chain that reads luminance, temperature, humidity and battery. setup runs a separate chain of
 * five notification steps.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.CoSensorDevice;
import com.dorlelia.haf.devices.HeatSensorDevice;
import com.dorlelia.haf.devices.HumiditySensorDevice;
import com.dorlelia.haf.devices.LuminanceSensorDevice;
import com.dorlelia.haf.devices.MotionSensorDevice;
import com.dorlelia.haf.devices.SmokeSensorDevice;
import com.dorlelia.haf.devices.TemperatureSensorDevice;
import com.dorlelia.haf.devices.VocSensorDevice;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.SensorValue;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.AesKey;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.command2.NotificationCommandClass;
import com.dorlelia.haf.zwave.command2.SensorCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

public class DKN1000 extends ZwaveNode implements BatteryListener {

  NotificationValue smokeSensor;
  SensorValue temperatureSensor;
  NotificationValue coSensor;
  NotificationValue heatSensor;
  NotificationValue motionSensor;
  NotificationValue vocSensor;
  SensorValue humiditySensor;
  SensorValue luminanceSensor;
  BatteryCommandClass batteryCommandClass;
  NotificationCommandClass notificationCommandClass;
  SensorCommandClass sensorCommandClass;

  public DKN1000(byte nodeId, NetworkController nwCtrl, Transport transport,
      Scheduler scheduler) {
    super(nodeId, nwCtrl, transport, scheduler);
    // The battery class is registered between beginUnsecured and endUnsecured. The notification
    // and sensor classes are added after that block, and only those two later receive the network
    // key in setNetworkKey.
    beginUnsecured();
    batteryCommandClass = new BatteryCommandClass(transport, scheduler, nodeId, false, this);
    batteryCommandClass.setListener(this);
    addCommandClass(batteryCommandClass);
    endUnsecured();
    notificationCommandClass = new NotificationCommandClass(transport, scheduler, nodeId, false, this);
    notificationCommandClass.setEnabled(true);
    notificationCommandClass.setListener(new AlarmStateListener(this));
    addCommandClass(notificationCommandClass);
    // Both notification and sensor listeners are built with this node, so their reports land in
    // fields that only exist after attach has run.
    setOptions(false, true);
    sensorCommandClass = new SensorCommandClass(transport, scheduler, nodeId, false, this);
    sensorCommandClass.setListener(new SensorValueListener(this));
    addCommandClass(sensorCommandClass);
    setPollInterval(3600000);
  }

  /**
   * Returns true only for vendor 0x014D, product type 0x0001 and product id 0x0001. For example,
   * (0x014D, 0x0001, 0x0002) misses the inner case, breaks out and returns false.
   */
  public static boolean isSupported(int vendorId, int productType, int productId) {
    switch (vendorId) {
      case 0x014D:
        if (productType == 0x0001) {
          switch (productId) {
            case 0x0001:
              return true;
          }
        }
        break;
    }
    return false;
  }

  @Override
  public int getComponentCount() {
    // This must match attach, which reads componentIds[0] through componentIds[7]; a shorter array
    // makes attach throw ArrayIndexOutOfBoundsException.
    return 8;
  }

  @Override
  protected String getModelName() {
    return "";
  }

  @Override
  public void onBatteryReport(byte value) {
    // The raw report byte is passed on unchanged, with no masking or range check.
    getBattery().setLevel(value);
  }

  @Override
  public void fetch(ApiCallback callback) {
    // The caller's callback goes to the chain. Steps are added in the order luminance,
    // temperature, humidity, battery.
    new TaskChain("DKN1000 fetch", callback)
        .addTask(new LuminanceGetStep(this, "luminance sensor"))
        .addTask(new TemperatureGetStep(this, "temperature sensor"))
        .addTask(new HumidityGetStep(this, "humidity sensor"))
        .addTask(new BatteryGetStep(this, "battery get"))
        .start();
  }

  @Override
  public void refresh(ApiCallback callback) {
    // Refresh is identical to fetch.
    fetch(callback);
  }

  @Override
  public void setup(ApiCallback callback) {
    // Setup reads no sensor values. It only adds the five notification steps, in the order smoke,
    // CO, heat, motion, VOC, under the labels shown.
    new TaskChain("DKN1000 setup", callback)
        .addTask(new SmokeGetStep(this, "enable smoke notification"))
        .addTask(new CoGetStep(this, "enable co notification"))
        .addTask(new HeatGetStep(this, "enable over heat notification"))
        .addTask(new HomeSecurityGetStep(this, "enable motion notification"))
        .addTask(new GasGetStep(this, "enable voc notification"))
        .start();
  }

  @Override
  public void setNetworkKey(AesKey key) {
    super.setNetworkKey(key);
    // The key is read back through getNetworkKey after the base class stores it, so both classes
    // get whatever the base class keeps rather than the raw argument.
    sensorCommandClass.setSecurityKey(getNetworkKey());
    notificationCommandClass.setSecurityKey(getNetworkKey());
  }

  @Override
  public void attach(ZwaveDevice device, int[] componentIds) {
    // The base attach runs first. Component indices then map to smoke 0, CO 1, heat 2, motion 3,
    // VOC 4, luminance 5, temperature 6 and humidity 7.
    super.attach(device, componentIds);
    smokeSensor = new NotificationValue();
    new SmokeSensorDevice(device, componentIds[0], smokeSensor);
    coSensor = new NotificationValue();
    new CoSensorDevice(device, componentIds[1], 2, coSensor);
    heatSensor = new NotificationValue();
    new HeatSensorDevice(device, componentIds[2], 3, heatSensor);
    motionSensor = new NotificationValue();
    new MotionSensorDevice(device, componentIds[3], 4, motionSensor);
    vocSensor = new NotificationValue();
    new VocSensorDevice(device, componentIds[4], vocSensor);
    luminanceSensor = new SensorValue();
    new LuminanceSensorDevice(device, componentIds[5], 6, luminanceSensor);
    temperatureSensor = new SensorValue();
    new TemperatureSensorDevice(device, componentIds[6], 7, temperatureSensor);
    humiditySensor = new SensorValue();
    new HumiditySensorDevice(device, componentIds[7], 8, humiditySensor);
  }
}
