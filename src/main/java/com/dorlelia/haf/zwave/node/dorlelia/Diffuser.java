/*
 * Drives a Z-Wave device exposed as a timer-switch component and a dimmer component, with two
 * configuration parameters: flavor and light color. Dimmer and configuration command classes are
 * registered with the node, and a timer command class is given a tick listener.
 * getConfigParameters describes the parameters for a UI. The two setParameter overloads write the
 * chosen values to device parameters 1 and 2 through configCC. Setup, refresh and fetch all come
 * down to a single dimmer get.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.DimmerDevice;
import com.dorlelia.haf.devices.TimerSwitchDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.util.ByteUtils;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.ConfigurationCommandClass;
import com.dorlelia.haf.zwave.command2.DimmerCommandClass;
import com.dorlelia.haf.zwave.commandclass.TimerCommandClass;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import org.json.JSONArray;

public class Diffuser extends ZwaveNode {
  private LightColor lightColor;
  private int flavorValue;
  DimmerCommandClass dimmerCC;
  ConfigurationCommandClass configCC;
  private TimerCommandClass timerCC;

  public Diffuser(byte nodeId, NetworkController nwCtrl, Transport transport, Scheduler scheduler) {
    super(nodeId, nwCtrl, transport, scheduler);
    dimmerCC = new DimmerCommandClass(transport, scheduler, nodeId, false, this);
    addCommandClass(dimmerCC);
    // The config-params flag is set on the inherited field alongside creating configCC. The
    // configuration class takes isSecure() as it stands at construction time, while the dimmer
    // class is always created with false.
    hasConfigParams = true;
    configCC = new ConfigurationCommandClass(transport, scheduler, nodeId, isSecure(), this);
    addCommandClass(configCC);
    timerCC = new TimerCommandClass(transport, scheduler, nodeId, this);
    timerCC.setListener(new DiffuserTickListener(this));
    setOptions(false, false);
    setPollInterval(3600000);
  }

  /**
   * Returns true only for vendor 0x014D, product type 0x0201 and product id 0x0001. Any other
   * triple returns false.
   */
  public static boolean isSupported(int vendorId, int productType, int productId) {
    switch (vendorId) {
      case 0x014D:
        if (productType == 0x0201) {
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
    // This must match attach, which uses componentIds[0] and componentIds[1].
    return 2;
  }

  @Override
  protected String getModelName() {
    return "Homeway Diffuser";
  }

  @Override
  public void attach(ZwaveDevice device, int[] componentIds) {
    super.attach(device, componentIds);
    // Component 0 is the timer switch, with an idle listener and a remaining-time controller.
    // Component 1 is the dimmer, backed by DiffuserSwitchController.
    new TimerSwitchDevice(device, componentIds[0], new DiffuserIdleListener(this),
        new RemainingTimeController(this));
    new DimmerDevice(device, componentIds[1], 2, new DiffuserSwitchController(this, (byte) 0));
  }

  @Override
  protected JSONArray getConfigParameters() {
    JSONArray p = new JSONArray();

    // Each call resets flavorValue to 1 and lightColor to BLUE before building the list.
    // setParameter never writes these fields, so the reported current values are always 1 and
    // blue.
    flavorValue = 1;
    // Flavor is an integer from 0x01 to 0x03, with an empty unit and a current value of 1.
    p.put(intParameter("flavor", "cfgparam.flavor", 0x01, 0x03, "", flavorValue, false));

    lightColor = LightColor.BLUE;
    // The option order here (black, red, green, blue, ...) differs from the device codes in
    // setParameter, where blue is 1 and red is 4. Entries are matched by value, not by position.
    JSONArray lightColors = new JSONArray();
    lightColors.put(option(LightColor.BLACK.label, LightColor.BLACK.value));
    lightColors.put(option(LightColor.RED.label, LightColor.RED.value));
    lightColors.put(option(LightColor.GREEN.label, LightColor.GREEN.value));
    lightColors.put(option(LightColor.BLUE.label, LightColor.BLUE.value));
    lightColors.put(option(LightColor.CYAN.label, LightColor.CYAN.value));
    lightColors.put(option(LightColor.MAGENTA.label, LightColor.MAGENTA.value));
    lightColors.put(option(LightColor.YELLOW.label, LightColor.YELLOW.value));
    lightColors.put(option(LightColor.WHITE.label, LightColor.WHITE.value));
    p.put(listParameter("lightcolor", "cfgparam.lightcolor", lightColors, lightColor.value));

    return p;
  }

  @Override
  public void setParameter(String name, int value, ApiCallback callback) {
    // Only "flavor" is handled, and it goes to parameter 1. Any other name sends nothing and never
    // invokes the callback.
    if (name.equals("flavor")) {
      configCC.set((byte) 1, ByteUtils.toBytes(value), callback);
    }
  }

  @Override
  public void setParameter(String name, String value, ApiCallback callback) {
    // Maps a color value string to a single byte for parameter 2: black 0, blue 1, green 2, cyan
    // 3, red 4, magenta 5, yellow 6, white 7. For example, LightColor.CYAN.value sends {3}. An
    // unmatched string sends nothing and leaves the callback uncalled, and a null value throws
    // NullPointerException at the first equals.
    if (name.equals("lightcolor")) {
      if (value.equals(LightColor.BLACK.value)) {
        configCC.set((byte) 2, new byte[] {0}, callback);
      } else if (value.equals(LightColor.BLUE.value)) {
        configCC.set((byte) 2, new byte[] {1}, callback);
      } else if (value.equals(LightColor.GREEN.value)) {
        configCC.set((byte) 2, new byte[] {2}, callback);
      } else if (value.equals(LightColor.CYAN.value)) {
        configCC.set((byte) 2, new byte[] {3}, callback);
      } else if (value.equals(LightColor.RED.value)) {
        configCC.set((byte) 2, new byte[] {4}, callback);
      } else if (value.equals(LightColor.MAGENTA.value)) {
        configCC.set((byte) 2, new byte[] {5}, callback);
      } else if (value.equals(LightColor.YELLOW.value)) {
        configCC.set((byte) 2, new byte[] {6}, callback);
      } else if (value.equals(LightColor.WHITE.value)) {
        configCC.set((byte) 2, new byte[] {7}, callback);
      }
    }
  }

  @Override
  public void setup(ApiCallback callback) {
    // Setup performs no configuration writes; it is just a fetch.
    fetch(callback);
  }

  @Override
  public void refresh(ApiCallback callback) {
    fetch(callback);
  }

  @Override
  public void fetch(ApiCallback callback) {
    // The dimmer get is the only read; the timer-switch component's state is not queried here.
    dimmerCC.get(callback);
  }
}
