package com.dorlelia.haf.zwave.node.frostdale;

import com.dorlelia.haf.devices.BinarySwitchDevice;
import com.dorlelia.haf.devices.TemperatureSensorDevice;
import com.dorlelia.haf.devices.values.SensorValue;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.transport.Transport;
import com.dorlelia.haf.zwave.commands.ChannelSwitch;
import com.dorlelia.haf.zwave.command2.MultiChannelCommandClass;
import com.dorlelia.haf.zwave.command2.SensorCommandClass;
import com.dorlelia.haf.zwave.node.ZwaveNode;

import java.util.ArrayList;

/**
 * Base for the FDN2x00 models: getComponentCount() - 1 switch channels, then one temperature sensor
 * channel.
 */
public abstract class MultiSwitchNode extends ZwaveNode {
	private ArrayList channels;
	private ArrayList channelSwitches;
	private MultiChannelCommandClass multiChannel;
	private SensorCommandClass temperatureSensor;
	SensorValue temperatureOutput;
    public MultiSwitchNode(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
    	super(nodeId, controller, transport, scheduler);
    	multiChannel = new MultiChannelCommandClass(transport, scheduler, nodeId, false, this);
    	addCommandClass(multiChannel);
    	channels = new ArrayList();
    	// Example: FDN2300 (4 channels) creates three ChannelSwitch objects, indices 0..2.
    	for (int i = 0; i < getComponentCount() - 1; i++) {
    		ChannelSwitch channelSwitch = new ChannelSwitch(transport, scheduler, nodeId, false, this);
    		// Index 0 is not linked. Indices from 1 are linked to multiChannel with their own
    		// index.
    		if (i != 0)
    			channelSwitch.linkTo(multiChannel, (byte)i);
    		addCommandClass(channelSwitch);
    		channels.add(channelSwitch);
    	}
    	temperatureSensor = new SensorCommandClass(transport, scheduler, nodeId, false, this);
    	temperatureSensor.setListener(new ChannelTemperatureListener(this));
    	// The sensor takes the index one past the last switch, e.g. 3 for FDN2300.
    	temperatureSensor.linkTo(multiChannel, (byte)(getComponentCount() - 1));
    	addCommandClass(temperatureSensor);

    	setOptions(false, false);
    	
    	setPollInterval(60 * 60 * 1000);
    }

	@Override
	public final void attach(ZwaveDevice device, int[] endpoints) {
        super.attach(device, endpoints);
        // Channel listeners and temperatureOutput only exist after attach. Reports arriving earlier
        // have nowhere to go.
        this.channelSwitches = new ArrayList();
        for(int i = 0; i < getComponentCount() - 1; i++) {
            ChannelSwitch channel = (ChannelSwitch)channels.get(i);
            ChannelSwitchListener listener = new ChannelSwitchListener(this, channel);
        	this.channelSwitches.add(listener);
        	channel.setListener(new ChannelBinaryListener(this, listener));
            // endpoints needs getComponentCount() entries. Switch i uses endpoints[i] as channel i +
            // 1, and the sensor takes the last endpoint.
            new BinarySwitchDevice(device, endpoints[i], i + 1, listener);
        }
        this.temperatureOutput = new SensorValue();
        new TemperatureSensorDevice(device, endpoints[getComponentCount() - 1], getComponentCount(), this.temperatureOutput);
    }
    
    // fetches the remaining switches one by one, then the temperature sensor
    void fetchSwitchStates(ArrayList<ChannelSwitch> switches, ApiCallback callback) {
        // The list is consumed by removing its head, so callers must pass a copy.
        if(switches.isEmpty())
            this.temperatureSensor.get(callback);
        else {
            ChannelSwitch channel = (ChannelSwitch)switches.remove(0);
            // The next step runs when this switch completes. The caller's callback and the
            // shortened list travel in the data array.
            channel.get(new FetchSwitchesCallback(this, callback.getHandler(), "fetch switch", new Object[] { callback, switches }));
        }
    }

	@Override
	public final void fetch(ApiCallback callback) {
        // The copy keeps this.channels intact across fetches.
        fetchSwitchStates(new ArrayList(this.channels), callback);
	}

    @Override
	public final void refresh(ApiCallback callback) {
		fetch(callback);
	}
}
