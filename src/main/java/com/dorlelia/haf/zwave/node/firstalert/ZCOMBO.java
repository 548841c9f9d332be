/*
 * Models a First Alert ZCOMBO node with battery, alarm and configuration command classes, exposing
 * one notification sensor component. The constructor registers each command class, with this node
 * as listener for battery and alarm and a separate ConfigurationReportListener for configuration.
 * attach must run before alarm reports arrive, because onAlarm publishes into the
 * NotificationValue that attach creates. fetch runs a TaskChain that first requests the smoke
 * alarm state and then writes configuration parameter 1.
 */
package com.dorlelia.haf.zwave.node.firstalert;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.NotificationSensorDevice;
import com.dorlelia.haf.devices.values.NotificationValue;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.AlarmCommandClass;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.commandclass.ConfigurationCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.AlarmListener;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryAndBasicListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.LinkedList;

public class ZCOMBO extends ZwaveNode implements AlarmListener, BatteryAndBasicListener {
    /**
     * Package-visible so SmokeAlarmGetHandler can issue its alarm get; configCommand is likewise
     * used by ConfigurationSetHandler.
     */
    AlarmCommandClass alarmCommand;
    private BatteryCommandClass batteryCommand;
    final ConfigurationCommandClass configCommand;
    private NotificationValue alarmState;

    public ZCOMBO(byte id, NetworkController controller, Transport transport, Scheduler scheduler) {
        super(id, controller, transport, scheduler);
        this.batteryCommand = new BatteryCommandClass(transport, scheduler, id, false, this);
        this.batteryCommand.setListener(this);
        addCommandClass(this.batteryCommand);
        onBatterySupported();
        this.alarmCommand = new AlarmCommandClass(transport, scheduler, id, false, this);
        this.alarmCommand.setListener(this);
        addCommandClass(this.alarmCommand);
        this.configCommand = new ConfigurationCommandClass(transport, scheduler, id, false, this);
        this.configCommand.setListener(new ConfigurationReportListener(this));
        addCommandClass(this.configCommand);
        setOptions(false, false);
    }

    public static boolean isSupported(int manufacturer_id, int product_type, int product_id) {
        // Matches only manufacturer 312, product type 1, product id 2; ZSMOKE accepts the same
        // pair with product id 1.
        if (manufacturer_id != 312 || product_type != 1 || product_id != 2) {
            return false;
        }
        return true;
    }

    @Override
    public int getComponentCount() {
        return 1;
    }

    @Override
    protected String getModelName() {
        return "First Alert ZCOMBO";
    }

    @Override
    public final void onBatteryReport(byte level) {
        getBattery().setLevel(level);
    }

    @Override
    public final void onAlarm(byte type, byte level) {
        // type 13 is not reported as an on/off state
        if (type != 13) {
            // Any nonzero level publishes ON and zero publishes OFF; for example level 255 gives
            // ON.
            publishState(this.alarmState, level == 0 ? OnOffState.OFF : OnOffState.ON);
        }
    }

    /**
     * Wraps the state as a single OPER reading and hands it to the sensor value.
     */
    private void publishState(NotificationValue sensor, OnOffState state) {
        LinkedList<Reading> readings = new LinkedList<>();
        readings.add(new Reading(SwitchAttribute.OPER, state));
        sensor.update(readings);
    }

    @Override
    public final void attach(ZwaveDevice device, int[] componentIds) {
        super.attach(device, componentIds);
        // Creates the notification value and binds it to the first component id, so componentIds
        // needs at least one entry.
        this.alarmState = new NotificationValue();
        new NotificationSensorDevice(device, componentIds[0], this.alarmState);
    }

    @Override
    public final void fetch(ApiCallback callback) {
        // Tasks are added in order, smoke alarm get then configuration set, and the chain is
        // started at once with callback as its callback.
        new TaskChain("First Alert ZCOMBO fetch", callback).addTask(new SmokeAlarmGetHandler(this, "smoke alarm get")).addTask(new ConfigurationSetHandler(this, "configuration set")).start();
    }
}
