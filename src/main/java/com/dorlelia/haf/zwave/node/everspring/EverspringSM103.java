/*
 * Models a sleeping Z-Wave sensor node that publishes an on/off notification reading and a battery
 * level. The constructor registers configuration, battery, wake-up, basic and binary-sensor
 * command classes. setup runs a one-time chain of configuration writes, wake-interval handling, an
 * initial read and a sleep command. Each wake-up runs a shorter chain that reads the sensor and
 * battery, serves any pending association, then lets the device sleep. The task classes read the
 * package-visible fields, and attach must run before any switch report so that the notification
 * value exists.
 */
package com.dorlelia.haf.zwave.node.everspring;

import android.os.Handler;

import com.dorlelia.haf.devices.NotificationSensorDevice;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.commandclass.ConfigurationCommandClass;
import com.dorlelia.haf.zwave.command2.WakeUpCommandClass;
import com.dorlelia.haf.zwave.commandclass.SensorBinaryCommandClass;
import com.dorlelia.haf.zwave.command2.BasicCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryListener;
import com.dorlelia.haf.zwave.commandclass.listener.SensorListener;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;
import com.dorlelia.haf.zwave.commandclass.listener.WakeUpListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.LinkedList;

/**
 * The node itself implements the four listener interfaces, so each command class given this as
 * listener calls back into this object.
 */
public class EverspringSM103
  extends ZwaveNode
  implements WakeUpListener, SwitchListener, BatteryListener, SensorListener
{
  /**
   * Written by BasicReportTask and SetOffDelayTask; it is the only command class here that gets no
   * listener.
   */
  ConfigurationCommandClass configCommands;
  BatteryCommandClass batteryCommands;
  WakeUpCommandClass wakeUpCommands;
  private BasicCommandClass doorCommands;
  SensorBinaryCommandClass sensorCommands;
  /**
   * Wake-up interval in seconds. SetWakeIntervalTask sends whatever value it holds when that step
   * runs, and the sleep timeout is derived from it.
   */
  int wakeIntervalSeconds;
  private NotificationValue sensorState;
  
  // Reads the door/window sensor and then the battery.
  static void fetchValues(EverspringSM103 node, ApiCallback callback)
  {
    // Nested chain: callback fires only after both reads finish, so an outer chain waiting
    // on it does not move on early.
    new TaskChain("SM103 DoorWindow fetch", callback).addTask(new DoorWindowFetchTask(node, "doorwindow sensor")).addTask(new BatteryFetchTask(node, "battery")).start();
  }
  
  public EverspringSM103(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler)
  {
    super(nodeId, controller, transport, scheduler);
    // All command classes share the node's transport, scheduler and id, and each is passed to
    // addCommandClass right after it is created.
    this.configCommands = new ConfigurationCommandClass(transport, scheduler, nodeId, false, this);
    addCommandClass(this.configCommands);
    this.batteryCommands = new BatteryCommandClass(transport, scheduler, nodeId, false, this);
    this.batteryCommands.setListener(this);
    addCommandClass(this.batteryCommands);
    onBatterySupported();
    setOptions(false, false);
    this.wakeUpCommands = new WakeUpCommandClass(transport, scheduler, nodeId, false, this);
    this.wakeUpCommands.setListener(this);
    addCommandClass(this.wakeUpCommands);
    onWakeUpSupported();
    this.doorCommands = new BasicCommandClass(transport, scheduler, nodeId, false, this);
    this.doorCommands.setListener(this);
    addCommandClass(this.doorCommands);
    this.sensorCommands = new SensorBinaryCommandClass(transport, scheduler, nodeId, false, this);
    this.sensorCommands.setListener(this);
    addCommandClass(this.sensorCommands);
    // Default interval in seconds, used until onIntervalCapabilities adjusts it.
    this.wakeIntervalSeconds = 3600;
    // With the default of 3600 this passes 3600 * 1500 = 5,400,000 to setSleepTimeout;
    // onIntervalCapabilities recomputes it with the same factor.
    setSleepTimeout(this.wakeIntervalSeconds * 1500);
  }
  
  public static boolean isSupported(int manufacturerId, int productTypeId, int productId)
  {
    // True only for the exact triple 96, 2, 1; any other manufacturer, product type or product id
    // is rejected.
    return (manufacturerId == 96) && (productTypeId == 2) && (productId == 1);
  }
  
  /**
   * Interval reports leave wakeIntervalSeconds unchanged.
   */
  @Override
  public final void onWakeUpInterval(int seconds) {}
  
  @Override
  public final void onWakeUp()
  {
    // The callback is built here rather than passed in, so no caller waits on the wake-up
    // handling. The let-sleep task comes last, so the reads and the association handling finish
    // first.
    new TaskChain("SM103 DoorWindow wakeup", new ApiCallback(new Handler(), "wakup hanlding", null))
        .addTask(new FetchDeviceValuesTask(this, "fetch device values"))
        .addTask(new PendingAssocTask(this, "handle a pending assoc request"))
        .addTask(new DoorWindowSleepTask(this, "let sleep"))
        .start();
  }
  
  @Override
  public final void onIntervalCapabilities(int min, int max, int defaultInterval, int step)
  {
    // Clamp to [min, max], otherwise snap down to the reported step.
    int interval = this.wakeIntervalSeconds;
    // Clamping takes priority: a value raised to min or lowered to max is kept as is and is not
    // aligned to step.
    if (interval < min) {
      interval = min;
    } else if (interval > max) {
      interval = max;
    } else if (step > 0) {
      // Example: min 600, step 7, interval 3600 gives (3000 / 7) * 7 + 600 = 3596. A step of 0
      // keeps the interval when it lies inside the range.
      interval = (interval - min) / step * step + min;
    }
    // When min <= max the result always lies in [min, max], because the step branch only rounds
    // the offset above min downward.
    this.wakeIntervalSeconds = interval;
    // Keeps the sleep timeout in step with the adjusted interval.
    setSleepTimeout(this.wakeIntervalSeconds * 1500);
  }
  
  @Override
  public final void onSwitchChanged(boolean on)
  {
    LinkedList list = new LinkedList();
    OnOffState state;
    if (on) {
      state = OnOffState.ON;
    } else {
      state = OnOffState.OFF;
    }
    // ON/OFF is published under SwitchAttribute.OPER.
    list.add(new Reading(SwitchAttribute.OPER, state));
    // sensorState is only created in attach. Calling this earlier throws NullPointerException.
    this.sensorState.update(list);
  }
  
  @Override
  public final void onBatteryReport(byte level)
  {
    getBattery().setLevel(level);
  }
  
  @Override
  public final void onSwitchReport(byte value, byte duration)
  {
    // Any nonzero value counts as ON. The duration is not used.
    onSwitchChanged(value != 0);
  }
  
  @Override
  public final void onSleep() {}
  
  @Override
  public final void attach(ZwaveDevice device, int[] componentIds)
  {
    // The superclass attach runs first. The notification value and its NotificationSensorDevice
    // are created only afterwards, and switch reports need that value.
    super.attach(device, componentIds);
    this.sensorState = new NotificationValue();
    // Only componentIds[0] is used, matching a getComponentCount of 1; an empty array throws
    // ArrayIndexOutOfBoundsException.
    new NotificationSensorDevice(device, componentIds[0], this.sensorState);
  }
  
  @Override
  public final int getComponentCount()
  {
    return 1;
  }
  
  @Override
  protected final String getModelName()
  {
    return "SM103 DoorWindow";
  }
  
  @Override
  public final void setup(ApiCallback callback)
  {
    // Tasks run in the listed order, and the caller's callback completes when the chain ends. The
    // sensor is told to sleep only after the initial values have been read.
    new TaskChain("SM103 DoorWindow setup", callback)
        .addTask(new BasicReportTask(this, "basic report value"))
        .addTask(new SetOffDelayTask(this, "set off ignore delay"))
        .addTask(new GetWakeIntervalTask(this, "get wake interval"))
        // SetWakeIntervalTask reads wakeIntervalSeconds only when it runs, so any change made by
        // onIntervalCapabilities before then is what gets written.
        .addTask(new SetWakeIntervalTask(this, "set wake interval"))
        .addTask(new InitialValuesTask(this, "fetch initial values"))
        .addTask(new SetupSleepTask(this, "let sleep"))
        .start();
  }
}
