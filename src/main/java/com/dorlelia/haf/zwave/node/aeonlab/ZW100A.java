/*
 * Models a battery-powered multi-sensor node whose readings are split across six devices:
 * notification, luminance, temperature, humidity, motion and ultraviolet. The node registers
 * itself as listener on its battery, wake-up, basic, sensor and notification command classes, so
 * incoming reports arrive in its on... callbacks, which turn them into Reading lists and push them
 * into the values created by attach. setup configures the node, fetches initial values and ends by
 * letting it sleep, and each wake-up runs a shorter chain that fetches values, handles a pending
 * association and lets the node sleep again. wakeInterval is shared between the constructor and
 * onIntervalCapabilities and sets the sleep timeout.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import android.os.Handler;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.LuminanceSensorDevice;
import com.dorlelia.haf.devices.HumiditySensorDevice;
import com.dorlelia.haf.devices.MotionSensorDevice;
import com.dorlelia.haf.devices.NotificationSensorDevice;
import com.dorlelia.haf.devices.TemperatureSensorDevice;
import com.dorlelia.haf.module.UltravioletSensor;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.Measure;
import com.dorlelia.haf.devices.values.SensorValue;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.AssociationCommandClass;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.command2.NotificationCommandClass;
import com.dorlelia.haf.zwave.commandclass.NotificationType;
import com.dorlelia.haf.zwave.command2.WakeUpCommandClass;
import com.dorlelia.haf.zwave.command2.SensorCommandClass;
import com.dorlelia.haf.zwave.command2.SensorType;
import com.dorlelia.haf.zwave.command2.BasicCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryAndBasicListener;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryListener;
import com.dorlelia.haf.zwave.commandclass.listener.ConfigurationListener;
import com.dorlelia.haf.zwave.commandclass.listener.NotificationListener;
import com.dorlelia.haf.zwave.commandclass.listener.SensorListener;
import com.dorlelia.haf.zwave.commandclass.listener.WakeUpListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.node.visionsecurity.BatteryFetchTask;
import com.dorlelia.haf.zwave.node.visionsecurity.GetWakeIntervalTask;
import com.dorlelia.haf.zwave.node.visionsecurity.PendingAssociationTask;
import com.dorlelia.haf.zwave.node.visionsecurity.LetSleepTask;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ZW100A extends ZwaveNode implements BatteryListener, SensorListener, NotificationListener,
        WakeUpListener, ConfigurationListener, BatteryAndBasicListener {

    /**
     * Used only to delay the motion runnable; a no-argument Android Handler binds to the
     * constructing thread's Looper, so the node has to be built on a thread that has one.
     */
    private Handler handler = new Handler();

	/**
	 * Filled by onSwitchChanged and shown through the notification sensor at component index 0.
	 */
	private NotificationValue switchState;
	private SensorValue luminanceValue;
	private SensorValue temperatureValue;
	private SensorValue humidityValue;
	/**
	 * Package-visible, unlike the other values, and updated only from HomeSecurity notifications.
	 */
	NotificationValue securityState;
	private SensorValue ultravioletValue;
	AssociationCommandClass associationHandler;
	BatteryCommandClass batteryHandler;
	WakeUpCommandClass wakeUpHandler;
	BasicCommandClass basicHandler;
	SensorCommandClass sensorHandler;

	private NotificationCommandClass notificationHandler;
	/**
	 * Starts at 3600 and is later clamped and aligned in onIntervalCapabilities.
	 */
	int wakeInterval;

	public ZW100A(byte nodeId, NetworkController controller,
			Transport transport, Scheduler scheduler) {
		super(nodeId, controller, transport, scheduler);
		
		associationHandler = new AssociationCommandClass(transport, scheduler, nodeId, false, this);
		addCommandClass(associationHandler);
		
		batteryHandler = new BatteryCommandClass(transport, scheduler, nodeId, false, this);
		batteryHandler.setListener(this);
		addCommandClass(batteryHandler);
		onBatterySupported();
				
		wakeUpHandler = new WakeUpCommandClass(transport, scheduler, nodeId, false, this);
		wakeUpHandler.setListener(this);
		addCommandClass(wakeUpHandler);
		onWakeUpSupported();
		
		basicHandler = new BasicCommandClass(transport, scheduler, nodeId, false, this);
		basicHandler.setListener(this);
		addCommandClass(basicHandler);
		
		sensorHandler = new SensorCommandClass(transport, scheduler, nodeId, false, this);
		sensorHandler.setListener(this);
		addCommandClass(sensorHandler);

		notificationHandler = new NotificationCommandClass(transport, scheduler, nodeId, false, this);
		notificationHandler.setListener(this);
		addCommandClass(notificationHandler);
		wakeInterval = 3600;
		
		// For the initial 3600 the timeout is 3600*25*60 = 5,400,000; onIntervalCapabilities
		// recomputes it the same way.
		setSleepTimeout(wakeInterval*25*60);
		setOptions(false, false);
	}

	public static boolean isSupported(int manufacturerId, int productTypeId,
			int productId) {
		return manufacturerId == 0x86 && productTypeId == 0x0102 && productId == 0x64;
	}
	
    @Override
    public final int getComponentCount() {
        // Must equal the number of modules entries that attach consumes, which is six.
        return 6;
    }
    
    @Override
    public final void attach(ZwaveDevice zDev, int[] modules) {
        super.attach(zDev, modules);
        // i advances once per device, so modules needs at least six entries, given in the order
        // below; reordering these blocks changes which module each sensor gets.
        int i = 0;
        
        switchState = new NotificationValue();
        new NotificationSensorDevice(zDev, modules[i++], 1, switchState);
        
        luminanceValue = new SensorValue();
        new LuminanceSensorDevice(zDev, modules[i++], 2, luminanceValue);
        
        temperatureValue = new SensorValue();
        new TemperatureSensorDevice(zDev, modules[i++], 3, temperatureValue);
        
        humidityValue = new SensorValue();
        new HumiditySensorDevice(zDev, modules[i++], 4, humidityValue);
        
        securityState = new NotificationValue();
        new MotionSensorDevice(zDev, modules[i++], 5, securityState);
        
        ultravioletValue = new SensorValue();
        new UltravioletSensor(zDev, modules[i++], ultravioletValue);
        
    }
    
	@Override
	protected final String getModelName() {
		return "AeonLab ZW100-A MultiSensor 6";
	}
	
	@Override
	public final void onSwitchReport(byte level, byte duration) {
		// Any nonzero level counts as on; duration is ignored.
		onSwitchChanged(level!=0);
	}
	
	@Override
	public final void onSwitchChanged(boolean value) {
		LinkedList<Reading> rl = new LinkedList<Reading>();
		// Needs switchState from attach; a report arriving before attach would find it unset.
		OnOffState state = value? OnOffState.ON : OnOffState.OFF;
		rl.add(new Reading(SwitchAttribute.OPER, state));
		switchState.update(rl);
	}
	
	@Override
	public final void onBatteryReport(byte level) {
		// The raw level byte is passed on unchanged.
		getBattery().setLevel(level);
	}

	/**
	 * The reported interval is ignored; wakeInterval changes only through onIntervalCapabilities.
	 */
	@Override
	public final void onWakeUpInterval(int value) {
	    // discard
	}
	
	@Override
	public final void onWakeUp() {
        // Each wake-up builds a new ApiCallback on a new Handler and queues fetch, pending
        // association, then sleep, so the node is told to sleep only after the other two steps.
        new TaskChain("AeonLab ZW100-A MultiSensor 6 wakeup", new ApiCallback(new Handler(), "wakup hanlding", null))
        .addTask(new MultiSensorFetchInitialStep(this, "fetch device values"))
        .addTask(new PendingAssociationTask(this, "handle a pending assoc request"))
        .addTask(new LetSleepTask(wakeUpHandler, "let sleep"))
        .start();
	}

	/**
	 * Queues five sensor reads and then the battery read in one chain, all reporting to the
	 * caller's callback.
	 */
	void fetchDevices(ApiCallback callback) {
        new TaskChain("AeonLab ZW100-A MultiSensor 6 fetch devices", callback)
        .addTask(new MultiSensorFetchMotionStep(this, "motion sensor"))
        .addTask(new MultiSensorFetchLuminanceStep(this, "luminance sensor"))
        .addTask(new MultiSensorFetchTemperatureStep(this, "temperature sensor"))
        .addTask(new MultiSensorFetchHumidityStep(this, "humidity sensor"))
        .addTask(new MultiSensorFetchUltravioletStep(this, "Ultraviolet sensor"))
        .addTask(new BatteryFetchTask(batteryHandler, "battery"))
        .start();
	}

	@Override
	public final void onSupportedNotifications(List list) {
	    // discard
	}

	@Override
	public final void onSleep() {
	    // discard
	}

	@Override
	public final void onIntervalCapabilities(int min, int max, int def, int step) {
		// Clamps wakeInterval into [min, max]; a value already inside is rounded down to min plus
		// a whole number of steps. Example: 3600 with min 300, max 86400, step 400 gives
		// ((3600-300)/400)*400+300 = 8*400+300 = 3500. A clamped value is not aligned further, a
		// step of 0 or less leaves an in-range value as it is, and def is not used.
		if(wakeInterval < min)
			wakeInterval = min;
		else if(wakeInterval > max)
			wakeInterval = max;
		else if (step > 0) {
			wakeInterval = ((wakeInterval-min)/step)*step+min;
		}
		// The timeout follows the adjusted interval with the same factor as the constructor.
		setSleepTimeout(wakeInterval*25*60);
	}

	@Override
	public final void onSupportedSensors(Set s) {
	    // discard
	}
	
	@Override
	public final void setup(ApiCallback callback) {
		// The wake interval is read before it is set, the initial fetch follows configuration, and
		// LetSleepTask is last so the node sleeps only after every earlier step.
		new TaskChain("AeonLab ZW100-A MultiSensor 6 setup", callback)
				.addTask(new MultiSensorOffDelayStep(this, "off delay"))
				.addTask(new MultiSensorEnablePirStep(this, "enable PIR"))
				.addTask(new MultiSensorReport1Step(this, "lm, hm,tm, battery for report 1"))
				.addTask(new MultiSensorDisableReport2Step(this, "disable report 2"))
				.addTask(new MultiSensorDisableReport3Step(this, "disable report 3"))
				.addTask(new MultiSensorReportIntervalStep(this, "report every 12 min"))
				.addTask(new GetWakeIntervalTask(wakeUpHandler, "get wake interval"))
				.addTask(new MultiSensorSetWakeIntervalStep(this, "set wake interval"))
				.addTask(new MultiSensorFetchInitialStep(this, "fetch initial values"))
				.addTask(new LetSleepTask(wakeUpHandler, "let sleep"))
				.start();

	}
	
	@Override
    public final void onSupportedScales(SensorType type, int unit) {
	    // discard
    }
	
	@Override
    public final void onSensorValue(SensorType type, int unit, double value) {
      // d picks the target value by sensor type; the default branch returns before any update, so
      // types not listed are dropped.
      SensorValue d;
      switch(type) {
      case Temperature :
          // Unit 1 is treated as Fahrenheit and converted: 212 becomes (212-32)*5/9 = 100. Any
          // other unit passes through unchanged.
          if(unit ==1) // F, convert to C
              value = (value-32)*5/9;
          
          d = temperatureValue;
          break;
      case Luminance:
    	  d = luminanceValue;
    	  break;
      case Ultraviolet:
          d = ultravioletValue;
          break;
      case Humidity:
    	  d = humidityValue;
    	  break;
      default:
          return;
      }
      
      LinkedList<Reading> rl = new LinkedList<Reading>();
      // One Reading under Measure.VALUE per report, whatever the sensor type.
      rl.add(new Reading(Measure.VALUE, value));
      d.update(rl);
    }
	
	@Override
    public final void onNotification(byte events, NotificationType type, byte event, byte[] params) {
       // Only HomeSecurity notifications are handled; event 8 maps to ON and any other event to
       // OFF.
       if(type == NotificationType.HomeSecurity) {
           LinkedList<Reading> rl = new LinkedList<Reading>();
           OnOffState state = (event==8? OnOffState.ON: OnOffState.OFF);
           rl.add(new Reading(SwitchAttribute.OPER, state));
           securityState.update(rl);
           if(state == OnOffState.ON) {
               // removeCallbacksAndMessages(null) drops every pending callback on this handler, so
               // back-to-back motion events restart the 3000 ms delay and only the last one runs
               // MultiSensorMotionRunnable.
               handler.removeCallbacksAndMessages(null);
               handler.postDelayed(new MultiSensorMotionRunnable(this), 3000);
           }
       }
    }
}
