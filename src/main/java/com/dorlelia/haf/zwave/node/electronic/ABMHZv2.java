/*
 * Drives a single-component motor dimmer. motorCC level reports go through SwitchLevelListener
 * into switchValue. switchValue is a SwitchLevelSetter, which also sends user-chosen levels back
 * through motorCC, so reads and writes share one value object. configCC reports go to
 * MotorDirectionListener. setup reads the motor-direction parameter, while fetch and refresh
 * request the current level.
 */
package com.dorlelia.haf.zwave.node.electronic;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.DimmerDevice;
import com.dorlelia.haf.devices.values.SwitchValue;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.ConfigurationCommandClass;
import com.dorlelia.haf.zwave.command2.DimmerCommandClass;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

public class ABMHZv2 extends ZwaveNode {

  SwitchValue switchValue;
  ConfigurationCommandClass configCC;
  DimmerCommandClass motorCC;

  public ABMHZv2(byte nodeId, NetworkController nwCtrl, Transport transport,
      Scheduler scheduler) {
    super(nodeId, nwCtrl, transport, scheduler);
    configCC = new ConfigurationCommandClass(transport, scheduler, nodeId, false, this);
    configCC.setListener(new MotorDirectionListener(this));
    addCommandClass(configCC);
    motorCC = new DimmerCommandClass(transport, scheduler, nodeId, false, this);
    motorCC.setListener(new SwitchLevelListener(this));
    addCommandClass(motorCC);
    setOptions(false, false);
    setPollInterval(3600000);
  }

  /**
   * Returns true for vendor 0x0033 and product type 0x5250 with product id 0x3031 or 0x3032. Any
   * other id falls through to false.
   */
  public static boolean isSupported(int vendorId, int productType, int productId) {
    switch (vendorId) {
      case 0x0033:
        if (productType == 0x5250) {
          switch (productId) {
            case 0x3031:
            case 0x3032:
              return true;
          }
        }
        break;
    }
    return false;
  }

  @Override
  public int getComponentCount() {
    // One component, matching the single componentIds[0] used in attach.
    return 1;
  }

  @Override
  protected String getModelName() {
    return "Electrionic Solutions ABMHZv2";
  }

  @Override
  public void attach(ZwaveDevice device, int[] componentIds) {
    super.attach(device, componentIds);
    // switchValue stays null until attach runs, and SwitchLevelListener dereferences it on every
    // level report.
    switchValue = new SwitchLevelSetter(this, (byte) 0);
    new DimmerDevice(device, componentIds[0], switchValue);
  }

  @Override
  public void fetch(ApiCallback callback) {
    // Fetch is a single level get; motor direction is read only during setup.
    motorCC.get(callback);
  }

  @Override
  public void setup(ApiCallback callback) {
    new TaskChain("Electrionic Solutions ABMHZv2 setup", callback)
        .addTask(
            new MotorDirectionReview(this, "review motor direction"))
        .start();
  }

  @Override
  public void refresh(ApiCallback callback) {
    fetch(callback);
  }
}
