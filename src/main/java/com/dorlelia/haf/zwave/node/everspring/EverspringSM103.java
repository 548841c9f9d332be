package com.dorlelia.haf.zwave.node.everspring;

import android.os.Handler;

import com.dorlelia.haf.devices.NotificationSensorDevice;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.state.VoiceState;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.BasicCommandClass;
import com.dorlelia.haf.zwave.commandclass.ConfigurationCommandClass;
import com.dorlelia.haf.zwave.command2.PollCommandClass;
import com.dorlelia.haf.zwave.commandclass.SensorCommandClass;
import com.dorlelia.haf.zwave.command2.SwitchCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.BinaryReportListener;
import com.dorlelia.haf.zwave.commandclass.listener.CommandListener;
import com.dorlelia.haf.zwave.commandclass.listener.SensorListener;
import com.dorlelia.haf.zwave.commandclass.listener.WakeUpListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Non-listening battery node, so its work is batched into task chains run at setup and on each
 * wakeup.
 */
public class EverspringSM103
  extends ZwaveNode
  implements WakeUpListener, BinaryReportListener, CommandListener, SensorListener
{
  ConfigurationCommandClass basicCommands;
  BasicCommandClass switchCommands;
  PollCommandClass sensorCommands;
  private SwitchCommandClass doorCommands;
  SensorCommandClass batteryCommands;
  int wakeIntervalSeconds;
  private NotificationValue commandQueue;
  
  // Reads the door/window sensor and then the battery.
  static void fetchValues(EverspringSM103 paramEverspringSM103, ApiCallback paramApiCallback)
  {
    // Nested chain: paramApiCallback fires only after both reads finish, so an outer chain waiting
    // on it does not move on early.
    new TaskChain("SM103 DoorWindow fetch", paramApiCallback).addTask(new DoorWindowFetchTask(paramEverspringSM103, "doorwindow sensor")).addTask(new BatteryFetchTask(paramEverspringSM103, "battery")).start();
  }
  
  public EverspringSM103(byte paramByte, NetworkController paramNetworkController, Transport paramTransport, Scheduler paramScheduler)
  {
    super(paramByte, paramNetworkController, paramTransport, paramScheduler);
    this.basicCommands = new ConfigurationCommandClass(paramTransport, paramScheduler, paramByte, false, this);
    addCommandClass(this.basicCommands);
    this.switchCommands = new BasicCommandClass(paramTransport, paramScheduler, paramByte, false, this);
    this.switchCommands.setListener(this);
    addCommandClass(this.switchCommands);
    onBatterySupported();
    setOptions(false, false);
    this.sensorCommands = new PollCommandClass(paramTransport, paramScheduler, paramByte, false, this);
    this.sensorCommands.setListener(this);
    addCommandClass(this.sensorCommands);
    onWakeUpSupported();
    this.doorCommands = new SwitchCommandClass(paramTransport, paramScheduler, paramByte, false, this);
    this.doorCommands.setListener(this);
    addCommandClass(this.doorCommands);
    this.batteryCommands = new SensorCommandClass(paramTransport, paramScheduler, paramByte, false, this);
    this.batteryCommands.setListener(this);
    addCommandClass(this.batteryCommands);
    // Default interval in seconds, used until applyIntervalCapabilities adjusts it.
    this.wakeIntervalSeconds = 3600;
    int i = 1500;
    int j = this.wakeIntervalSeconds * i;
    // The timeout is the interval times 1500: 3600 × 1500 = 5,400,000.
    setSleepTimeout(j);
    StringBuilder localStringBuilder = new StringBuilder();
    String str = "SM103 DoorWindow node created.";
    localStringBuilder.append(str);
  }
  
  public static boolean isSupported(int paramInt1, int paramInt2, int paramInt3)
  {
    // All three ids must match exactly.
    return (paramInt1 == 96) && (paramInt2 == 2) && (paramInt3 == 1);
  }
  
  @Override
  public final void onWakeUpInterval(int paramInt) {}
  
  @Override
  public final void onWakeUp()
  {
    String str = "SM103 DoorWindow wakeup";
    // Values are read and any pending association is handled first. The sleep task runs last, so
    // the earlier requests go out while the node is awake.
    TaskChain localTaskChain = new TaskChain(str, new ApiCallback(new Handler(), "wakup hanlding", null));
    FetchDeviceValuesTask localFetchDeviceValuesTask = new FetchDeviceValuesTask(this, "fetch device values");
    localTaskChain.addTask(localFetchDeviceValuesTask);
    PendingAssocTask localPendingAssocTask = new PendingAssocTask(this, "handle a pending assoc request");
    localTaskChain.addTask(localPendingAssocTask);
    DoorWindowSleepTask localDoorWindowSleepTask = new DoorWindowSleepTask(this, "let sleep");
    localTaskChain.addTask(localDoorWindowSleepTask);
    localTaskChain.start();
  }
  
  @Override
  public final void onIntervalCapabilities(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Clamp to [min, max], otherwise snap down to the reported step.
    int i = this.wakeIntervalSeconds;
    if (i < paramInt1) {
      i = paramInt1;
    } else if (i > paramInt2) {
      i = paramInt2;
    } else if (paramInt4 > 0) {
      // Example: min 600, step 7, interval 3600 gives (3000 / 7) * 7 + 600 = 3596. A step of 0
      // keeps the interval when it lies inside the range.
      i = (i - paramInt1) / paramInt4 * paramInt4 + paramInt1;
    }
    this.wakeIntervalSeconds = i;
    Object[] arrayOfObject = new Object[5];
    Integer localInteger1 = Integer.valueOf(paramInt1);
    arrayOfObject[0] = localInteger1;
    Integer localInteger2 = Integer.valueOf(paramInt2);
    arrayOfObject[1] = localInteger2;
    Integer localInteger3 = Integer.valueOf(paramInt3);
    arrayOfObject[2] = localInteger3;
    Integer localInteger4 = Integer.valueOf(paramInt4);
    arrayOfObject[3] = localInteger4;
    Integer localInteger5 = Integer.valueOf(this.wakeIntervalSeconds);
    arrayOfObject[4] = localInteger5;
    String.format("interval capabilities reported : (%d/%d/%d/%d) %d", arrayOfObject);
    int j = this.wakeIntervalSeconds;
    // Same factor as in the constructor. The product stays within int only for intervals up to
    // 1,431,655 s.
    j *= 1500;
    setSleepTimeout(j);
  }
  
  @Override
  public final void onSwitchChanged(boolean paramBoolean)
  {
    LinkedList localLinkedList = new LinkedList();
    VoiceState localVoiceState;
    if (paramBoolean) {
      localVoiceState = VoiceState.ON;
    } else {
      localVoiceState = VoiceState.OFF;
    }
    SwitchAttribute localNotificationKey = SwitchAttribute.OPER;
    Reading[] arrayOfReading = new Reading[1];
    // ON/OFF is published under SwitchAttribute.OPER.
    Reading localReading = new Reading(localNotificationKey, localVoiceState);
    arrayOfReading[0] = localReading;
    Collections.addAll(localLinkedList, arrayOfReading);
    // commandQueue is only created in onInit. Calling this earlier throws NullPointerException.
    this.commandQueue.update(localLinkedList);
  }
  
  @Override
  public final void onBatteryReport(byte paramByte)
  {
    // The raw byte is passed unchanged to the level value.
    getBattery().setLevel(paramByte);
  }
  
  @Override
  public final void onSwitchReport(byte paramByte1, byte paramByte2)
  {
    // Any nonzero first byte counts as ON. The second byte is not used.
    boolean bool = paramByte1 != 0;
    onSwitchChanged(bool);
  }
  
  @Override
  public final void onSleep() {}
  
  @Override
  public final void attach(ZwaveDevice paramZwaveDevice, int[] paramArrayOfInt)
  {
    // The parent is initialised first, then the value is bound to the first id. An empty array
    // throws ArrayIndexOutOfBoundsException.
    super.attach(paramZwaveDevice, paramArrayOfInt);
    NotificationValue localNotificationValue1 = new NotificationValue();
    this.commandQueue = localNotificationValue1;
    new NotificationSensorDevice(paramZwaveDevice, paramArrayOfInt[0], this.commandQueue);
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
  public final void setup(ApiCallback paramApiCallback)
  {
    String str = "SM103 DoorWindow setup";
    // Setup order: two configuration writes, read the interval, write it back, read initial
    // values, and put the node to sleep last.
    TaskChain localTaskChain = new TaskChain(str, paramApiCallback);
    BasicReportTask localBasicReportTask = new BasicReportTask(this, "basic report value");
    localTaskChain.addTask(localBasicReportTask);
    SetOffDelayTask localSetOffDelayTask = new SetOffDelayTask(this, "set off ignore delay");
    localTaskChain.addTask(localSetOffDelayTask);
    GetWakeIntervalTask localGetWakeIntervalTask = new GetWakeIntervalTask(this, "get wake interval");
    localTaskChain.addTask(localGetWakeIntervalTask);
    // SetWakeIntervalTask reads wakeIntervalSeconds only when it runs, so any change made by
    // applyIntervalCapabilities before then is what gets written.
    SetWakeIntervalTask localSetWakeIntervalTask = new SetWakeIntervalTask(this, "set wake interval");
    localTaskChain.addTask(localSetWakeIntervalTask);
    InitialValuesTask localInitialValuesTask = new InitialValuesTask(this, "fetch initial values");
    localTaskChain.addTask(localInitialValuesTask);
    SetupSleepTask localSetupSleepTask = new SetupSleepTask(this, "let sleep");
    localTaskChain.addTask(localSetupSleepTask);
    localTaskChain.start();
  }
}
