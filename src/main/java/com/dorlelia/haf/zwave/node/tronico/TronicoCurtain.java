/*
 * Drives a curtain controller node through a proprietary command class, which reads and sets
 * position, and a dimmer command class, which sends level reports. Setup asks for the current
 * position. Both the proprietary position report and dimmer level reports go through
 * onLevelReport, which turns the device scale into 0–100 and pushes on/off and level readings to
 * the dimmer device made in attach. User requests come back through TargetPositionListener, which
 * reads and writes powerState and sends on positionCommand. The node is polled once an hour.
 */
package com.dorlelia.haf.zwave.node.tronico;

import android.os.Handler;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.DimmerDevice;
import com.dorlelia.haf.devices.values.DimmerAttribute;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.SwitchValue;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskQueue;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.DimmerCommandClass;
import com.dorlelia.haf.zwave.commandclass.ProprietaryCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.DimmerListener;
import com.dorlelia.haf.zwave.commandclass.listener.ProprietaryListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.LinkedList;
import java.util.List;

public class TronicoCurtain extends ZwaveNode implements DimmerListener, ProprietaryListener {
    private final TaskQueue commandQueue = new TaskQueue("Tronico Curtain");

    /**
     * Package-visible so TargetPositionListener can send set-target-position commands on it.
     */
    ProprietaryCommandClass positionCommand;

    private DimmerCommandClass dimmerCommand;
    /**
     * Shared with TargetPositionListener. It starts OFF, and every level report and every switch
     * request overwrites it.
     */
    OnOffState powerState = OnOffState.OFF;

    private SwitchValue positionListener;

    public TronicoCurtain(byte nodeId, NetworkController networkController, Transport transport, Scheduler scheduler) {
        super(nodeId, networkController, transport, scheduler);
        positionCommand = new ProprietaryCommandClass(transport, scheduler, nodeId, false, this);
        positionCommand.setListener(this);
        addCommandClass(positionCommand);

        dimmerCommand = new DimmerCommandClass(transport, scheduler, nodeId, false, this);
        dimmerCommand.setListener(this);
        addCommandClass(dimmerCommand);

        // 3600 * 1000 ms is one hour.
        setPollInterval(3600 * 1000);
    }

    public static boolean isSupported(int manufacturerId, int productType, int productId) {
        // Accepts only manufacturer 0x111, product type 0x3000 and product id 0x50.
        if (manufacturerId == 0x111 && productType == 0x3000 && productId == 0x50) {
            return true;
        }
        return false;
    }

    @Override
    public final int getComponentCount() {
        return 1;
    }

    @Override
    protected final String getModelName() {
        return "Tronic Curtain Controll Module";
    }

    /**
     * Builds the single dimmer device on the first endpoint, so endpointIds needs at least one
     * entry.
     */
    @Override
    public final void attach(ZwaveDevice device, int[] endpointIds) {
        super.attach(device, endpointIds);
        positionListener = new TargetPositionListener(this);
        new DimmerDevice(device, endpointIds[0], positionListener);
    }

    /**
     * cb completes or fails only when the position request does, through PositionQueryCallback.
     */
    @Override
    public final void setup(ApiCallback cb) {
        positionCommand.requestCommand(CurtainCommand.GET_CURRENT_POSITION.code, new PositionQueryCallback(this, new Handler(), "get current position", cb));
    }

    @Override
    public final void onProprietaryReport(byte command, byte[] payload) {
        // Reports for any other proprietary command are ignored.
        if (CurtainCommand.fromCode(command) == CurtainCommand.GET_CURRENT_POSITION) {
            // The position is the last payload byte, so an empty payload would throw
            // ArrayIndexOutOfBoundsException.
            onLevelReport(payload[payload.length - 1]);
        }
    }

    @Override
    public final void onLevelReport(byte level) {
        // Masking gives 0–255, so a byte such as 0xc8 reads as 200 and not as a negative number.
        int position = 0xff & level;
        // 0xfe carries no position
        if (position == 0xfe) {
            return;
        }
        // device positions above 36 are one step lower than the reported level
        if (position > 36) {
            position++;
        }
        // Caps the result after the shift. For example, a reported 99 becomes 100, and a reported
        // 100 becomes 101 and is then capped to 100.
        if (position > 100) {
            position = 100;
        }
        List<Reading> readings = new LinkedList();
        // Position 0 means OFF and any other position means ON; powerState is updated to match.
        if (position == 0) {
            readings.add(new Reading(DimmerAttribute.OPER, OnOffState.OFF));
            powerState = OnOffState.OFF;
        } else {
            readings.add(new Reading(DimmerAttribute.OPER, OnOffState.ON));
            powerState = OnOffState.ON;
        }
        readings.add(new Reading(DimmerAttribute.LEVEL, position));
        // positionListener is created in attach, so reports arriving before it hit a
        // null listener.
        positionListener.update(readings);
    }
}
