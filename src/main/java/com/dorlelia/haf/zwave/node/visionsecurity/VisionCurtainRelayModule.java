/*
 * Models a curtain relay module as a single binary switch. State is read through the Basic command
 * class: fetch and refresh both send a Basic get, and switch reports become on/off readings for
 * the switch device built in attach. Setup runs the up, stop and down output-time tasks in that
 * order as a TaskChain. Parameter changes are put on commandQueue. The node is marked always
 * listening and is polled once an hour.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.BinarySwitchDevice;
import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.protocol.TaskQueue;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.ProprietaryCommandClass;
import com.dorlelia.haf.zwave.command2.BasicCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.ProprietaryListener;
import com.dorlelia.haf.zwave.commandclass.listener.SwitchListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class VisionCurtainRelayModule extends ZwaveNode implements SwitchListener, ProprietaryListener {
    private final TaskQueue commandQueue = new TaskQueue("Vision Curtain Relay Module");

    /**
     * Created in attach; onSwitchReport writes to it, so reports need attach to have run first.
     */
    private OnOffValue stateListener;

    ProprietaryCommandClass relayCommand;

    BasicCommandClass basicCommand;

    /**
     * The three output times, in seconds. getConfigParameters sets each of them to 1.
     */
    private int downOutputSeconds;
    private int stopOutputSeconds;
    private int upOutputSeconds;

    public VisionCurtainRelayModule(byte nodeId, NetworkController networkController, Transport transport, Scheduler scheduler) {
        super(nodeId, networkController, transport, scheduler);
        alwaysListening = true;
        relayCommand = new ProprietaryCommandClass(transport, scheduler, nodeId, false, this);
        relayCommand.setListener(this);
        // Both command classes are marked for polling.
        relayCommand.setPolling(true);
        addCommandClass(relayCommand);

        basicCommand = new BasicCommandClass(transport, scheduler, nodeId, false, this);
        basicCommand.setListener(this);
        basicCommand.setPolling(true);
        addCommandClass(basicCommand);

        setOptions(false, false);
        setPollInterval(3600 * 1000);
    }

    public static boolean isSupported(int manufacturerId, int productType, int productId) {
        // Accepts only manufacturer 0x0109, product type 0x200d and product id 0x0D03.
        return (manufacturerId == 0x0109 && productType == 0x200d && productId == 0x0D03);
    }

    @Override
    public final int getComponentCount() {
        return 1;
    }

    @Override
    protected final String getModelName() {
        return "Vision Curtain Relay Module";
    }

    @Override
    public final void attach(ZwaveDevice device, int[] endpointIds) {
        super.attach(device, endpointIds);
        stateListener = new RelayListener(this);
        new BinarySwitchDevice(device, endpointIds[0], 1, stateListener);
    }

    @Override
    protected final JSONArray getConfigParameters() {
        // Builds three parameters (up, stop and down output time), each ranging from 1 to 255
        // seconds with a default of 1. It resets the matching field to 1 as each one is added.
        JSONArray deviceConfig = new JSONArray();
        ConfigParam param = ConfigParam.UP_OUTPUT_TIME;
        this.upOutputSeconds = 1;
        deviceConfig.put(buildConfigParameter(param.key, param.number, 1, 255, "cfgparam.seconds", 1, false));
        param = ConfigParam.STOP_OUTPUT_TIME;
        this.stopOutputSeconds = 1;
        deviceConfig.put(buildConfigParameter(param.key, param.number, 1, 255, "cfgparam.seconds", 1, false));
        param = ConfigParam.DOWN_OUTPUT_TIME;
        this.downOutputSeconds = 1;
        deviceConfig.put(buildConfigParameter(param.key, param.number, 1, 255, "cfgparam.seconds", 1, false));
        return deviceConfig;
    }

    @Override
    public final void setup(ApiCallback cb) {
        // The tasks are chained up, then stop, then down, and cb is passed to the chain as its
        // callback.
        new TaskChain("Vision Curtain Relay Module setup", cb).addTask(new SetupUpOutputTime(this, "Setup UP Ouput Time")).addTask(new SetupStopOutputTime(this, "Setup STOP Output Time")).addTask(new DownOutputTimeTask(this, "Setup Down Output Time")).start();
    }

    @Override
    public final void setParameter(String key, int val, ApiCallback cb) {
        // The key is mapped through ConfigParam.fromKey and the value is sent as its decimal
        // string. For example, 30 becomes "30".
        this.commandQueue.enqueue(new SetConfigCommand(this, "set config command", ConfigParam.fromKey(key), String.valueOf(val), cb));
    }

    /**
     * Refresh does the same as fetch: a Basic get.
     */
    @Override
    public final void refresh(ApiCallback cb) {
        fetch(cb);
    }

    @Override
    public final void fetch(ApiCallback cb) {
        this.basicCommand.get(cb);
    }

    /**
     * Proprietary reports are ignored; the state comes only from switch reports.
     */
    @Override
    public final void onProprietaryReport(byte command, byte[] payload) {
    }

    @Override
    public final void onSwitchReport(byte level, byte duration) {
        // Reports with duration 1 are dropped. For any other duration, level 0 reads OFF and any
        // other level reads ON.
        if (duration != 1) {
            List<Reading> readings = new LinkedList();
            readings.add(new Reading(SwitchAttribute.OPER, level == 0 ? OnOffState.OFF : OnOffState.ON));
            this.stateListener.update(readings);
        }
    }
}
