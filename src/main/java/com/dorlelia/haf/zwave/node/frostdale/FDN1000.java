/*
 * Drives a two-component Z-Wave node with one dimmer and one temperature sensor. The constructor
 * registers a multi-channel class, a dimmer class and a sensor class linked to multiChannel with
 * index 1, each with a listener. attach then creates the values those listeners write to and
 * exposes them as device components. fetch and refresh read the dimmer level and then the
 * temperature through a TaskChain.
 */
package com.dorlelia.haf.zwave.node.frostdale;

import com.dorlelia.haf.devices.TemperatureSensorDevice;
import com.dorlelia.haf.devices.DimmerDevice;
import com.dorlelia.haf.devices.values.SensorValue;
import com.dorlelia.haf.devices.values.SwitchValue;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.transport.Transport;
import com.dorlelia.haf.zwave.command2.DimmerCommandClass;
import com.dorlelia.haf.zwave.command2.MultiChannelCommandClass;
import com.dorlelia.haf.zwave.command2.SensorCommandClass;
import com.dorlelia.haf.zwave.node.ZwaveNode;

public class FDN1000 extends ZwaveNode {
	SensorCommandClass temperatureSensor;
	SensorValue temperatureOutput;
	SwitchValue switchController;
	DimmerCommandClass switchLevel;
	private MultiChannelCommandClass multiChannel;

    public FDN1000(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler) {
        super(nodeId, controller, transport, scheduler);
        // multiChannel is created first because the sensor class below links to it.
        multiChannel = new MultiChannelCommandClass(transport, scheduler, nodeId, false, this);
    	addCommandClass(multiChannel);
    	
    	switchLevel = new DimmerCommandClass(transport, scheduler, nodeId, false, this);
    	// The listener holds the node, not the value, so it reads switchController only when a
    	// report arrives; that field is null until attach.
    	switchLevel.setListener(new SwitchLevelListener(this));
    	addCommandClass(switchLevel);
    	temperatureSensor = new SensorCommandClass(transport, scheduler, nodeId, false, this);
    	temperatureSensor.setListener(new TemperatureListener(this));
    	temperatureSensor.linkTo(multiChannel, (byte)1);
    	addCommandClass(temperatureSensor);
    	setPollInterval(60 * 60 * 1000);
    }

    public static boolean isSupported(int manufacturerId, int productType, int productId) {
        return manufacturerId == 0x110 && productType == 0x6469 && productId == 0x31;
    }
    
	@Override
	protected final String getModelName() {
		return "Frostdale FDN1000";
	}

	@Override
	public final void attach(ZwaveDevice device, int[] endpointIds) {
		super.attach(device, endpointIds);
		// The listeners created in the constructor report through switchController and
		// temperatureOutput, so both fields stay null until attach runs.
		switchController = new SwitchLevelSetter(this);
		// endpointIds needs at least getComponentCount() entries. Index 0 is the dimmer as channel
		// 1, and the last index is the sensor as channel 2.
		new DimmerDevice(device, endpointIds[0], 1, switchController);
		temperatureOutput = new SensorValue();
		new TemperatureSensorDevice(device, endpointIds[getComponentCount() - 1], getComponentCount(), temperatureOutput);
	}

	@Override
	public final int getComponentCount() {
	    // The count covers the dimmer and the sensor; attach uses it to pick the sensor's endpoint
	    // index (1) and channel number (2).
	    return 2;
	}
	@Override
	public final void fetch(ApiCallback callback) {
        // Tasks are added switch level first, then temperature, and the caller's callback goes to
        // the TaskChain rather than to either task directly.
        new TaskChain("Frostdale FDN1000 fetch", callback)
            .addTask(new SwitchStateFetchTask(this, "switch state"))
            .addTask(new TemperatureFetchTask(this, "temperature"))
            .start();
	}

	@Override
	public final void refresh(ApiCallback callback) {
		// Refresh does the same work as fetch.
		fetch(callback);
	}
}
