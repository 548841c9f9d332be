/*
 * Models a dimmable outlet node that appears to the rest of the system as one PowerOutlet device.
 * The constructor registers association, dimmer and meter command classes, and the listeners route
 * reports back into onKwhReport and onWattReport, which push readings into meterValue. attach
 * creates the switch and meter values, so it has to run before any meter report arrives. setup and
 * fetch each build a TaskChain of node-specific steps in a fixed order, while refresh re-reads
 * only the dimmer.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.PowerOutlet;
import com.dorlelia.haf.devices.values.MeterField;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.OnOffValue;
import com.dorlelia.haf.devices.values.MeterValue;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.ZwaveResponse;
import com.dorlelia.haf.zwave.commandclass.AssociationCommandClass;
import com.dorlelia.haf.zwave.command2.DimmerCommandClass;
import com.dorlelia.haf.zwave.commandclass.MeterCommandClass;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.LinkedList;

public class SmartIlluminator extends ZwaveNode {

	
    /**
     * Matches only manufacturer 0x86, product type 0x03 and product id 0x08; any other triple
     * returns false.
     */
    public static boolean isSupported(int manufacturerId, int productTypeId,
            int productId) {
        return manufacturerId == 0x86 && productTypeId == 0x03 && productId == 0x08;
    }
    
    DimmerCommandClass switchHandler;
    AssociationCommandClass setupHandler;
    MeterCommandClass meterHandler;

	public SmartIlluminator(byte nodeId, NetworkController controller,
			Transport transport, Scheduler scheduler) {
		super(nodeId, controller, transport, scheduler);
		
		setupHandler = new AssociationCommandClass(transport, scheduler, nodeId, false, this);
		addCommandClass(setupHandler);
		
		// switch
		switchHandler = new DimmerCommandClass(transport, scheduler, nodeId, false, this);
		switchHandler.setListener(new IlluminatorDimmerListener(this));
		addCommandClass(switchHandler);
		
		meterHandler = new MeterCommandClass(transport, scheduler, nodeId, false, this);
		meterHandler.setListener(new IlluminatorMeterListener(this));
		addCommandClass(meterHandler);
		setOptions(false, false);
		setPollInterval(1000 * 60 * 60); // every hour
		// A lastKwh of 0 means no baseline yet, so the first kWh report after construction only
		// seeds it.
		lastKwh = 0;
	}

	double lastKwh;
	OnOffValue switchValue;
	MeterValue meterValue;

    // the first reading only sets the baseline; later ones are sent when they rise by less than 10 kWh
    void onKwhReport(double kwh) {
        // Example: with lastKwh 0, a report of 5.2 sets the baseline but is not published, because
        // 5.2 is not greater than 5.2. A following 5.5 is published and becomes the baseline. A
        // jump to 20.0, a rise of 14.5, is dropped and the baseline stays 5.5. A report of exactly
        // 0 leaves the baseline unset.
        if (lastKwh == 0.0) {
            lastKwh = kwh;
        }
        if (lastKwh != 0.0 && kwh > lastKwh && kwh - lastKwh < 10.0) {
            LinkedList<Reading> list = new LinkedList<Reading>();
            list.add(new Reading(MeterField.KWH, Double.valueOf(kwh)));
            meterValue.update(list);
            lastKwh = kwh;
        }
    }

    /**
     * Watt readings are published with no filtering, one Reading per call, and like kWh readings
     * they rely on meterValue having been set by attach.
     */
    void onWattReport(double watt) {
        LinkedList<Reading> list = new LinkedList<Reading>();
        list.add(new Reading(MeterField.W, Double.valueOf(watt)));
        meterValue.update(list);
    }
    
    @Override
    public final void attach(ZwaveDevice zDev, int[] modules) {
        super.attach(zDev, modules);
       
        // Both values are created here, not in the constructor, so anything that updates them must
        // run after attach.
        switchValue = new IlluminatorSwitchValue(this, (byte) 0);
        meterValue = new MeterValue();
        // Only modules[0] is read, which matches getComponentCount returning 1.
        new PowerOutlet(zDev, modules[0], switchValue, meterValue);
    }
    
    @Override
    public final int getComponentCount() {
        return 1;
    }

    @Override
    protected final String getModelName() {
        return "AeonLab SmartIlluminator";
    }
    
    @Override
    public final void setup(ApiCallback callback) {
        new TaskChain("AeonLab SmartIlluminator setup", callback)
        .addTask(new IlluminatorEnablePowerReportStep(this, "enable power report"))
        .addTask(new IlluminatorReport1Step(this, "watt/kWh for report 1"))
        .addTask(new IlluminatorDisableReport2Step(this, "disable report 2"))
        .addTask(new IlluminatorDisableReport3Step(this, "disable report 3"))
        .addTask(new IlluminatorReportIntervalStep(this, "report W/kWh every 10 min"))
        .start();
    }
    
    @Override
    public final void fetch(ApiCallback callback) {
        new TaskChain("AeonLab SmartIlluminator fetch", callback)
        .addTask(new IlluminatorFetchSwitchStep(this, "switch state"))
        .addTask(new IlluminatorFetchKwhStep(this, "power state - kWh"))
        .addTask(new IlluminatorFetchWattStep(this, "power state - W"))
        .start();
    }
    
    @Override
    public final void onNodeInfo(ZwaveResponse resp) {
        super.onNodeInfo(resp);
        
        // The status refresh is queued 3000 ms after node info only when a handler exists;
        // otherwise nothing is scheduled.
        if(getHandler()!=null)
            getHandler().postDelayed(new IlluminatorStatusRefresh(this), 3*1000);
        
    }
    
    @Override
    public final void refresh(ApiCallback callback) {
        // Reads only the dimmer state into the callback; meter values come from fetch or from
        // unsolicited reports.
        switchHandler.get(callback);
    }
}
