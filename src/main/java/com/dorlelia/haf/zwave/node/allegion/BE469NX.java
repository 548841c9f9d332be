/*
 * Models one deadbolt lock as a Z-Wave node. The constructor registers configuration, door-lock,
 * notification, protection and battery command classes, and setNetworkKey hands each of them the
 * node's key. attach then builds a DeadboltDevice on the first component. That device is backed by
 * a UserCodeHandler, which turns device requests into command-class calls. In the other direction,
 * lock reports, access-control notifications and user-code results are each wrapped as a
 * LinkedList of Reading values and passed to userCodeHandler.update. fetch runs a task chain, and
 * refresh goes through the handler to the door-lock class.
 */
package com.dorlelia.haf.zwave.node.allegion;

import com.dorlelia.haf.devices.DeadboltDevice;
import com.dorlelia.haf.devices.values.LockMode;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.LockAttribute;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.AesKey;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.transport.Transport;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.command2.DoorLockCommandClass;
import com.dorlelia.haf.zwave.commandclass.ConfigurationCommandClass;
import com.dorlelia.haf.zwave.commandclass.Event;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.commandclass.Message;
import com.dorlelia.haf.zwave.command2.NotificationCommandClass;
import com.dorlelia.haf.zwave.commandclass.NotificationType;
import com.dorlelia.haf.zwave.commandclass.ProtectionCommandClass;
import com.dorlelia.haf.zwave.commandclass.SecurityLevel;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryAndUsersNumberListener;
import com.dorlelia.haf.zwave.commandclass.listener.NotificationListener;
import com.dorlelia.haf.zwave.commandclass.listener.YearDayScheduleListener;
import com.dorlelia.haf.zwave.commandclass.listener.DoorLockListener;
import com.dorlelia.haf.zwave.node.DoorLockNode;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Z-Wave node for one lock model. Lock and user-code changes are routed through userCodeHandler,
 * which exists only after attach.
 */
public class BE469NX extends DoorLockNode implements NotificationListener, BatteryAndUsersNumberListener, DoorLockListener, YearDayScheduleListener {
    /**
     * Created in attach from componentIds[0]. The null checks in setLockState and onNotification
     * use it to tell whether attach has run.
     */
    private DeadboltDevice deadbolt;
    /**
     * Set in attach and given to the DeadboltDevice, so the device and this node share one
     * instance.
     */
    UserCodeHandler userCodeHandler;
    private NotificationCommandClass notificationCc;
    private ConfigurationCommandClass configCc;
    private BatteryCommandClass batteryCc;
    /**
     * Package-visible so UserCodeHandler can call get and set on it directly.
     */
    DoorLockCommandClass doorLockCc;
    
    /**
     * initialize() runs before any command class is created. setOptions runs after all five are
     * added.
     */
    public BE469NX(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
        super(nodeId, controller, transport, scheduler);

        this.initialize();
        
        // Unlike the other four classes, configuration gets no listener here.
        configCc = new ConfigurationCommandClass(transport, scheduler, nodeId, false, this);
        configCc.setEnabled(true);
        this.addCommandClass(configCc);
        
        doorLockCc = new DoorLockCommandClass(transport, scheduler, nodeId, false, this);
        doorLockCc.setEnabled(true);
        doorLockCc.setListener(this);
        this.addCommandClass(doorLockCc);
        
        // Notification and protection take the node's isSecure() flag. Configuration, door lock
        // and battery are always created with false.
        notificationCc = new NotificationCommandClass(transport, scheduler, nodeId, this.isSecure(), this);
        notificationCc.setEnabled(true);
        notificationCc.setListener(this);
        this.addCommandClass(notificationCc);
        
        protectionCc = new ProtectionCommandClass(transport, scheduler, nodeId, this.isSecure(), this);
        protectionCc.setEnabled(true);
        protectionCc.setListener(this);
        this.addCommandClass(protectionCc);
        
        batteryCc = new BatteryCommandClass(transport, scheduler, nodeId, false, this);
        batteryCc.setEnabled(true);
        batteryCc.setListener(this);
        this.addCommandClass(batteryCc);
        
        // Must stay after the addCommandClass calls so that setOptions sees all five classes.
        this.setOptions(false, true);
        
        this.setPollInterval(3600000);
        
    }

    public static boolean isSupported(int manufacturerId, int productTypeId, int productId) {
        // All three identifiers must match exactly. Any other combination returns false.
        return (manufacturerId == 59 && productTypeId == 25409 && productId == 20548);
    }
    
    /**
     * Every command class gets the same key as the node. A class added in the constructor must
     * also get a setSecurityKey line here, or it keeps no key.
     */
    @Override
    public final void setNetworkKey(AesKey aesKey) {
        super.setNetworkKey(aesKey);
        configCc.setSecurityKey(this.getNetworkKey());
        doorLockCc.setSecurityKey(this.getNetworkKey());
        notificationCc.setSecurityKey(this.getNetworkKey());
        batteryCc.setSecurityKey(this.getNetworkKey());
        protectionCc.setSecurityKey(this.getNetworkKey());
    }

    /**
     * componentIds needs at least one element. Index 0 becomes the deadbolt.
     */
    @Override
    public final void attach(ZwaveDevice device, int[] componentIds) {
        super.attach(device, componentIds);

        // The handler is created here and not in the constructor. Until attach runs,
        // userCodeHandler and deadbolt are both null.
        this.userCodeHandler = new UserCodeHandler(this, (byte) 0);
        // Only index 0 is read, in line with getComponentCount returning 1.
        this.deadbolt = new DeadboltDevice(device, componentIds[0], 1, this.userCodeHandler);
    }

    @Override
    public final int getComponentCount() {
        return 1;
    }

    /**
     * Before attach, deadbolt is null and the call is dropped without error. Any level other than
     * SECURED maps to UNSECURED.
     */
    @Override
    public final void setLockState(SecurityLevel state) {
        if (this.deadbolt != null) {
            LockMode value = state == SecurityLevel.SECURED ? LockMode.SECURED : LockMode.UNSECURED;
            // The level becomes a single LOCK_MODE reading, so update receives a one-element list.
            LinkedList<Reading> readings = new LinkedList<>();
            readings.add(new Reading(LockAttribute.LOCK_MODE, value));
            userCodeHandler.update(readings);
        } 
    }

    @Override
    public final void fetch(ApiCallback callback) {
        // Tasks are added lock mode first, then the user-code-number task. The callback goes to
        // the chain, not to the tasks.
        new TaskChain("Allegion Schlage BE469NX DoorLock fetch", callback)
            .addTask(new FetchLockModeTask(this, "lock mode"))
            .addTask(new FetchProtectionTask(this, "usercode number get")).start();
    }

    /**
     * Needs attach first, because userCodeHandler is assigned only there.
     */
    @Override
    public final void refresh(ApiCallback callback) {
        userCodeHandler.fetchLockState(callback);
    }

    @Override
    protected final String getModelName() {
        return "Allegion Schlage BE469NX DoorLock";
    }
    
    @Override
    public final void onMessage(int id, Message status, String code) {
        // Only forwards to DoorLockNode, as do the other listener overrides down to onFrame. Being
        // final, they cannot be replaced by a subclass.
        super.onMessage(id, status, code);
    }
    
    @Override
    public final void onUsersNumber(int count) {
        super.onUsersNumber(count);
    }
    
    @Override
    public final void onValue(int mode, int condition) {
        super.onValue(mode, condition);
    }
    
    @Override
    public final void onEvent(int user, int slot, Event day, int startHour, int startMinute, int stopHour,
            int stopMinute) {
        super.onEvent(user, slot, day, startHour, startMinute, stopHour, stopMinute);
    }
    
    @Override
    public final void onReport(int user, int slot, int startYear, int startMonth, int startDay,
            int startHour, int startMinute, int stopYear, int stopMonth, int stopDay, int stopHour, int stopMinute) {
        super.onReport(user, slot, startYear, startMonth, startDay, startHour, startMinute, stopYear, stopMonth, stopDay, stopHour, stopMinute);
    }
    
    @Override
    public final void onFrame(Frame frame, int commandClass, int command, Frame request, int length) {
        super.onFrame(frame, commandClass, command, request, length);
    }
    

    @Override
    public final void setUserCodes(JSONObject codes) {
        // Like every method below that calls userCodeHandler.update, this relies on attach having
        // run. The JSONObject is passed through unchanged as the USER_CODES value.
        LinkedList<Reading> linkedList = new LinkedList<>();
        linkedList.add(new Reading(LockAttribute.USER_CODES, codes));
        this.userCodeHandler.update(linkedList);
    }

    @Override
    public final void fetchUserCodes() {
        LinkedList<Reading> linkedList = new LinkedList<>();
        // The request is signalled with the string "false" as the GET_USER_CODES value, not with a
        // boolean.
        linkedList.add(new Reading(LockAttribute.GET_USER_CODES, "false"));
        userCodeHandler.update(linkedList);
    }

    @Override
    public final void fetchUserCodeNumbers(int userCodeNumbers) {
        LinkedList<Reading> linkedList = new LinkedList<>();
        linkedList.add(new Reading(LockAttribute.USER_CODE_NUMBERS, userCodeNumbers));
        userCodeHandler.update(linkedList);
    }
    
    @Override
    public final void reportProgress(double percent) {
        LinkedList<Reading> linkedList = new LinkedList<>();
        // The cast truncates toward zero, so 99.9 percent is reported as 99 and 0.5 as 0.
        linkedList.add(new Reading(LockAttribute.GET_USER_CODES_PROGRESS, (int) percent));
        userCodeHandler.update(linkedList);
    }
    
    @Override
    public final void reportUserCodes(JSONObject codes) {
        LinkedList<Reading> linkedList = new LinkedList<>();
        // Progress 100 goes first in the same list as the codes, so one update carries both
        // completion and result.
        linkedList.add(new Reading(LockAttribute.GET_USER_CODES_PROGRESS, 100));
        linkedList.add(new Reading(LockAttribute.USER_CODES, codes));
        userCodeHandler.update(linkedList);
    }
    
    @Override
    public final void reportUserCodeTypes(int weekdaySupported, int yeardaySupported) {
        LinkedList<Reading> linkedList = new LinkedList<>();
        // Both support values are sent in one update, weekday before yearday.
        linkedList.add(new Reading(LockAttribute.USER_CODE_TYPE_SUPPORTED_WEEKDAY, weekdaySupported ));
        linkedList.add(new Reading(LockAttribute.USER_CODE_TYPE_SUPPORTED_YEARDAY, yeardaySupported ));
        userCodeHandler.update(linkedList);
    }

    @Override
    public final void onNotification(byte nodeId, NotificationType type, byte event, byte[] parameters) {
        // Only AccessControl notifications are handled. Every other type falls through the outer
        // switch and is ignored.
        switch (type) {
            case AccessControl: {
                    LockMode mode = LockMode.UNKNOWN;
                    // Traced: event 0x3 hits the first group, so mode is SECURED. An event such as
                    // 0x7 matches neither group, stays UNKNOWN and sends nothing.
                    switch (event) {
                        case 0x1:
                        case 0x3:
                        case 0x5: 
                            mode = LockMode.SECURED;
                            break;
                        case 0x2:
                        case 0x4:
                        case 0x6:
                            mode = LockMode.UNSECURED;
                            break;
                    }
                    // The deadbolt check also guards userCodeHandler, since both are set together in
                    // attach.
                    if (deadbolt != null && mode != LockMode.UNKNOWN) {
                        LinkedList<Reading> list = new LinkedList<>();
                        list.add(new Reading(LockAttribute.LOCK_MODE, mode));
                        userCodeHandler.update(list);
                    }
                }
            break;
        }
    }

    /**
     * Changes reported through this callback are dropped.
     */
    @Override
    public final void onChanged(List changes) {
    }

    @Override
    public final void onBatteryReport(byte battery) {
        // The raw byte goes to the inherited battery value without scaling.
        this.getBattery().setLevel(battery);
    }

}
