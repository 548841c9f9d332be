/*
 * Models a two-endpoint power strip. It builds a multi-channel command class plus one binary
 * switch and one meter command class per endpoint, and on attach wraps each pair in a
 * SwitchControl and PowerMeterHandler bound to a PowerOutlet. The switches and meters lists are
 * shared with the chain step classes, which index them by endpoint minus one. Fetching runs one
 * task chain per endpoint, each ending in a step that starts the next. A new network key is pushed
 * to every endpoint class after the base class handles it.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.PowerOutlet;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.AesKey;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.MultiChannelCommandClass;
import com.dorlelia.haf.zwave.commandclass.MeterCommandClass;
import com.dorlelia.haf.zwave.commandclass.SwitchBinaryCommandClass;
import com.dorlelia.haf.zwave.commandclass.SensorBinaryCommandClass;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.ArrayList;

public class PowerStrip extends ZwaveNode {
    ArrayList switches;
    ArrayList meters;
    private MultiChannelCommandClass multiChannel;
    private SensorBinaryCommandClass wakeupHandler;

    public PowerStrip(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
        super(nodeId, controller, transport, scheduler);
        // The lists and multiChannel are still null while initialize() runs, since they are
        // assigned only after it returns.
        initialize();

        this.switches = new ArrayList();
        this.meters = new ArrayList();
        this.multiChannel = new MultiChannelCommandClass(transport, scheduler, nodeId, isSecure(), this);
        addCommandClass(this.multiChannel);
        // Index i of switches and meters holds endpoint i + 1. Each command class is linked to the
        // multi-channel class under that endpoint number, which the step classes undo by
        // subtracting 1.
        for (int i = 0; i < getComponentCount(); i++) {
            SwitchBinaryCommandClass switchCC = new SwitchBinaryCommandClass(transport, scheduler, nodeId, isSecure(), this);
            switchCC.linkTo(multiChannel, (byte) (i + 1));
            addCommandClass(switchCC);
            this.switches.add(switchCC);

            MeterCommandClass meterCC = new MeterCommandClass(transport, scheduler, nodeId, isSecure(), this);
            meterCC.linkTo(multiChannel, (byte) (i + 1));
            addCommandClass(meterCC);
            this.meters.add(meterCC);
        }
        // The binary sensor class is created with security off and only gets a wake-up listener;
        // setNetworkKey does not give it a key.
        wakeupHandler = new SensorBinaryCommandClass(transport, scheduler, nodeId, false, this);
        wakeupHandler.setListener(new PowerStripWakeUpListener(this));
        setOptions(true, true);
        setPollInterval(720000);
    }

    @Override
    public final void attach(ZwaveDevice device, int[] componentIds) {
        super.attach(device, componentIds);
        // componentIds must hold at least two entries. Outlet i + 1 is bound to componentIds[i] with
        // that endpoint's switch and meter.
        for (int i = 0; i < 2; i++) {
            SwitchControl switchControl = new SwitchControl(this, (SwitchBinaryCommandClass) this.switches.get(i));
            PowerMeterHandler powerMeterHandler = new PowerMeterHandler(this, (MeterCommandClass) this.meters.get(i));
            new PowerOutlet(device, componentIds[i], i + 1, switchControl, powerMeterHandler);
        }
    }

    /**
     * Fixed at 2. The constructor loop, NextEndpointStep and the fetch chain depend on this value,
     * while attach uses its own literal 2.
     */
    @Override
    public final int getComponentCount() {
        return 2;
    }

    @Override
    public final void setNetworkKey(AesKey key) {
        // The keys are pushed after the base class has handled the new key, so each endpoint
        // class gets what getNetworkKey returns afterwards.
        super.setNetworkKey(key);
        this.multiChannel.setSecurityKey(getNetworkKey());
        for (SwitchBinaryCommandClass switchCC : (ArrayList<SwitchBinaryCommandClass>) this.switches) {
            switchCC.setSecurityKey(getNetworkKey());
        }
        for (MeterCommandClass meterCC : (ArrayList<MeterCommandClass>) this.meters) {
            meterCC.setSecurityKey(getNetworkKey());
        }
    }

    /**
     * Matches only manufacturer 333, product type 257 and product id 256; any other combination
     * returns false.
     */
    public static boolean isSupported(int manufacturerId, int productTypeId, int productId) {
        return manufacturerId == 333 && productTypeId == 257 && productId == 256;
    }

    @Override
    protected final String getModelName() {
        return "Nexora PowerStrip";
    }

    // Fetches switch, kWh and W of one endpoint, then moves on to the next one
    void fetchEndpoint(int endpoint, ApiCallback apiCallback) {
        TaskChain chain = new TaskChain("Nexora PowerStrip fetch", apiCallback);
        // Valid endpoints are 1 to getComponentCount(). The last step starts the next endpoint's
        // chain with the same callback, so apiCallback completes only after endpoint 2.
        chain.addTask(new SwitchGetStep(this, "Endpoint " + endpoint + " : switch get", endpoint)).addTask(new KwhGetStep(this, "Endpoint " + endpoint + " : kWh get", endpoint)).addTask(new WattGetStep(this, "Endpoint " + endpoint + " : Watt get", endpoint)).addTask(new NextEndpointStep(this, "Next Endpoint", endpoint)).start();
    }

    /**
     * fetch and refresh both start the chain at endpoint 1. Each reads switch, kWh and W for
     * endpoint 1, then for endpoint 2, before apiCallback completes.
     */
    @Override
    public final void fetch(ApiCallback apiCallback) {
        fetchEndpoint(1, apiCallback);
    }

    @Override
    public final void refresh(ApiCallback apiCallback) {
        fetchEndpoint(1, apiCallback);
    }
}
