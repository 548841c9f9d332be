/*
 * Drives a Z-Wave gas valve device exposed as a timer-switch component and a heat-sensor
 * component, each wired to helper objects that receive this node. The constructor registers
 * battery, valve, notification and configuration command classes and enables all four.
 * Configuration parameter 1 holds a default timeout from 300 to 2400 seconds. setup runs a chain
 * that enables notification and then sets the timeout, while fetch and refresh run a chain that
 * reads the valve, the overheat sensor and the battery.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.HeatSensorDevice;
import com.dorlelia.haf.devices.TimerSwitchDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.util.ByteUtils;
import com.dorlelia.haf.zwave.AesKey;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.commandclass.ConfigurationCommandClass;
import com.dorlelia.haf.zwave.command2.NotificationCommandClass;
import com.dorlelia.haf.zwave.commandclass.TimerCommandClass;
import com.dorlelia.haf.zwave.commandclass.ValveCommandClass;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import org.json.JSONArray;

public class GasLock extends ZwaveNode {

  int timeoutSeconds;
  BatteryCommandClass batteryCC;
  ValveCommandClass gasValveCC;
  NotificationCommandClass notificationCC;
  ConfigurationCommandClass timeoutCC;
  private TimerCommandClass timerCC;

  public GasLock(byte nodeId, NetworkController nwCtrl, Transport transport, Scheduler scheduler) {
    super(nodeId, nwCtrl, transport, scheduler);
    beginUnsecured();
    // The battery class is created with secure set to false inside the unsecured block. The later
    // classes take isSecure() instead.
    batteryCC = new BatteryCommandClass(transport, scheduler, nodeId, false, this);
    batteryCC.setEnabled(true);
    batteryCC.setListener(new GasLockBatteryListener(this));
    addCommandClass(batteryCC);
    endUnsecured();
    gasValveCC = new ValveCommandClass(transport, scheduler, nodeId, isSecure(), this);
    gasValveCC.setEnabled(true);
    addCommandClass(gasValveCC);
    notificationCC = new NotificationCommandClass(transport, scheduler, nodeId, isSecure(), this);
    notificationCC.setEnabled(true);
    addCommandClass(notificationCC);
    hasConfigParams = true;
    timeoutCC = new ConfigurationCommandClass(transport, scheduler, nodeId, isSecure(), this);
    timeoutCC.setEnabled(true);
    addCommandClass(timeoutCC);
    timerCC = new TimerCommandClass(transport, scheduler, nodeId, this);
    timerCC.setListener(new GasLockTickListener(this));
    setOptions(false, true);
    setPollInterval(3600000);
  }

  /**
   * Unlike the product-id checks on other nodes, this one accepts any product id once the vendor
   * is 0x014D and the product type is 0x0100. For example, (0x014D, 0x0100, 0x0042) returns true.
   */
  public static boolean isSupported(int vendorId, int productType, int productId) {
    switch (vendorId) {
      case 0x014D:
        if (productType == 0x0100) {
          return true;
        }
        break;
    }
    return false;
  }

  @Override
  public int getComponentCount() {
    // This must match attach, which uses componentIds[0] and componentIds[1].
    return 2;
  }

  @Override
  protected String getModelName() {
    return "Homeway GasLock";
  }

  @Override
  public void setNetworkKey(AesKey key) {
    super.setNetworkKey(key);
    // Valve, notification and configuration classes get the key that the base class stores. The
    // battery class is not given one.
    gasValveCC.setSecurityKey(getNetworkKey());
    notificationCC.setSecurityKey(getNetworkKey());
    timeoutCC.setSecurityKey(getNetworkKey());
  }

  @Override
  public void attach(ZwaveDevice device, int[] componentIds) {
    super.attach(device, componentIds);
    // Component 0 is the timer switch and component 1 is the heat sensor, fed by GasLockAlarmHook.
    new TimerSwitchDevice(device, componentIds[0], new GasValveCloser(this), new RemainingTimeHandler(this));
    new HeatSensorDevice(device, componentIds[1], 2, new GasLockAlarmHook(this));
  }

  @Override
  protected JSONArray getConfigParameters() {
    JSONArray p = new JSONArray();
    // Each call resets the reported current value to 2400, the top of the 300 to 2400 range,
    // because setParameter does not write this field.
    timeoutSeconds = 2400;
    p.put(intParameter("defaulttimeout", "cfgparam.defaulttimeout", 300, 2400, "cfgparam.seconds", timeoutSeconds, false));
    return p;
  }

  @Override
  public void setParameter(String name, int value, ApiCallback callback) {
    if (name.equals("defaulttimeout")) {
      // Only "defaulttimeout" is handled, and it goes to parameter 1. The 300 to 2400 range is not
      // checked here, and other names send nothing and never invoke the callback.
      timeoutCC.set((byte) 1, ByteUtils.toBytes(value), callback);
    }
  }

  @Override
  public void setup(ApiCallback callback) {
    // The chain label comes from getModelName, giving "Homeway GasLock setup". The notification
    // step is added before the timeout write.
    new TaskChain(getModelName() + " setup", callback)
        .addTask(new GasLockHeatGetTask(this, "enable notification"))
        .addTask(new GasLockTimeoutSetTask(this, "default timeout set"))
        .start();
  }

  @Override
  public void fetch(ApiCallback callback) {
    new TaskChain(getModelName() + " fetch", callback)
        .addTask(new GasLockValveTask(this, "valve state"))
        .addTask(new GasLockHeatTask(this, "overheat sensor"))
        .addTask(new GasLockBatteryTask(this, "battery get"))
        .start();
  }

  @Override
  public void refresh(ApiCallback callback) {
    // Refresh is identical to fetch: valve, heat, then battery.
    fetch(callback);
  }
}
