package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.CoSensorDevice;
import com.dorlelia.haf.devices.HeatSensorDevice;
import com.dorlelia.haf.devices.HumidityTrait;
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
import com.dorlelia.haf.zwave.command2.BasicCommandClass;
import com.dorlelia.haf.zwave.command2.NotificationCommandClass;
import com.dorlelia.haf.zwave.command2.SensorCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.BasicReportListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

public class DKN1000 extends ZwaveNode implements BasicReportListener {

  NotificationValue channel0Sensor;
  SensorValue channel7Sensor;
  NotificationValue channel1Sensor;
  NotificationValue channel2Sensor;
  NotificationValue channel3Sensor;
  NotificationValue channel4Sensor;
  SensorValue channel8Sensor;
  SensorValue channel6Sensor;
  BasicCommandClass mainCommandClass;
  NotificationCommandClass secondaryCommandClass;
  SensorCommandClass tertiaryCommandClass;

  public DKN1000(byte nodeId, NetworkController nwCtrl, Transport transport,
      Scheduler scheduler) {
    super(nodeId, nwCtrl, transport, scheduler);
    beginUnsecured();
    mainCommandClass = new BasicCommandClass(transport, scheduler, nodeId, false, this);
    mainCommandClass.setListener(this);
    addCommandClass(mainCommandClass);
    endUnsecured();
    secondaryCommandClass = new NotificationCommandClass(transport, scheduler, nodeId, false, this);
    secondaryCommandClass.setEnabled(true);
    secondaryCommandClass.setListener(new AlarmStateListener(this));
    addCommandClass(secondaryCommandClass);
    setOptions(false, true);
    tertiaryCommandClass = new SensorCommandClass(transport, scheduler, nodeId, false, this);
    tertiaryCommandClass.setListener(new SensorValueListener(this));
    addCommandClass(tertiaryCommandClass);
    setPollInterval(3600000);
  }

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
    return 8;
  }

  @Override
  protected String getModelName() {
    return "";
  }

  @Override
  public void onBatteryReport(byte value) {
    getBattery().setLevel(value);
  }

  @Override
  public void fetch(ApiCallback callback) {
    new TaskChain("DKN1000 fetch", callback)
        .addTask(new LuminanceGetStep(this, "luminance sensor"))
        .addTask(new TemperatureGetStep(this, "temperature sensor"))
        .addTask(new HumidityGetStep(this, "humidity sensor"))
        .addTask(new NodeInfoStep(this, "battery get"))
        .start();
  }

  @Override
  public void refresh(ApiCallback callback) {
    fetch(callback);
  }

  @Override
  public void setup(ApiCallback callback) {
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
    tertiaryCommandClass.setSecurityKey(getNetworkKey());
    secondaryCommandClass.setSecurityKey(getNetworkKey());
  }

  @Override
  public void attach(ZwaveDevice device, int[] controllerIds) {
    super.attach(device, controllerIds);
    channel0Sensor = new NotificationValue();
    new SmokeSensorDevice(device, controllerIds[0], channel0Sensor);
    channel1Sensor = new NotificationValue();
    new CoSensorDevice(device, controllerIds[1], 2, channel1Sensor);
    channel2Sensor = new NotificationValue();
    new HeatSensorDevice(device, controllerIds[2], 3, channel2Sensor);
    channel3Sensor = new NotificationValue();
    new MotionSensorDevice(device, controllerIds[3], 4, channel3Sensor);
    channel4Sensor = new NotificationValue();
    new VocSensorDevice(device, controllerIds[4], channel4Sensor);
    channel6Sensor = new SensorValue();
    new LuminanceSensorDevice(device, controllerIds[5], 6, channel6Sensor);
    channel7Sensor = new SensorValue();
    new TemperatureSensorDevice(device, controllerIds[6], 7, channel7Sensor);
    channel8Sensor = new SensorValue();
    new HumidityTrait(device, controllerIds[7], 8, channel8Sensor);
  }
}
