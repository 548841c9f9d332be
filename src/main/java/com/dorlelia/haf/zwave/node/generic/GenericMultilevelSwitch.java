/*
 * Models a node with a single dimmer. The constructor enables CRC-16 and security as flagged and
 * always adds an unsecured basic class whose reports go to a BasicReportListener. It also requires
 * the dimmer class and throws UnsupportedOperationException when that class is absent, or present
 * only in secure form after security has failed. attach exposes one DimmerDevice driven by a
 * DimmerLevelSetter, and both fetch and refresh issue a dimmer get.
 */
package com.dorlelia.haf.zwave.node.generic;

import org.json.JSONObject;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.DimmerDevice;
import com.dorlelia.haf.devices.values.SwitchValue;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.AesKey;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.DimmerCommandClass;
import com.dorlelia.haf.zwave.command2.BasicCommandClass;
import com.dorlelia.haf.zwave.node.NodeBase;
import com.dorlelia.haf.zwave.transport.Transport;

public class GenericMultilevelSwitch extends NodeBase {
    /**
     * Created in attach, so it stays null until attach runs.
     */
    SwitchValue switchLevel;

    private BasicCommandClass basicCommandClass;
    private int dimmerFlags, secureDimmerFlags;
    DimmerCommandClass dimmerCommandClass;

    public GenericMultilevelSwitch(byte nodeId,
            NetworkController networkController, Transport transport,
            Scheduler scheduler, JSONObject info) {
        super(nodeId, networkController, transport, scheduler, info);

        if (getFlags((byte) 86) != 0) {
            useCrc16Encapsulation();
        }

        if (getFlags((byte) -104) != 0) {
            if (isSecurityFailed()) {
            } else {
                setupSecurity();
            }
        }

        // Built with secure set to false, unlike the dimmer class, which takes isSecure().
        basicCommandClass = new BasicCommandClass(transport, scheduler,
                nodeId, false, this);
        basicCommandClass.setListener(new BasicReportListener(this));
        addCommandClass(basicCommandClass);

        this.dimmerFlags = getFlags((byte) 38);
        this.secureDimmerFlags = getSecureFlags((byte) 38);

        // Plain dimmer flags suffice; secure ones count only while security has not failed.
        if (this.dimmerFlags != 0
                || (this.secureDimmerFlags != 0 && !isSecurityFailed())) {
            dimmerCommandClass = new DimmerCommandClass(transport, scheduler,
                    nodeId, isSecure(), this);
            dimmerCommandClass.setCompletionHandler(aDummyAssocCompletionHandler());
            dimmerCommandClass.setListener(new LevelReportListener(this));
            addCommandClass(dimmerCommandClass);

        } else {
            throw new UnsupportedOperationException();
        }

        // set interval
        setSleepTimeout(3600000);
    }

    @Override
    public final void attach(ZwaveDevice device, int[] componentIds) {
        super.attach(device, componentIds);

        this.switchLevel = new DimmerLevelSetter(this);
        // Uses componentIds[0] at position 1, matching getComponentCount of 1.
        new DimmerDevice(device, componentIds[0], 1, switchLevel);
    }

    @Override
    public final int getComponentCount() {
        return 1;
    }

    @Override
    public final void setNetworkKey(AesKey key) {
        super.setNetworkKey(key);

        // The keys are handed out only while security has not failed.
        if (isSecurityFailed()) {
        } else {
            if (this.secureDimmerFlags != 0)
                dimmerCommandClass
                        .setSecurityKey(getNetworkKey());

            if (getSecureFlags((byte) 32) != 0)
                basicCommandClass
            .setSecurityKey(getNetworkKey());
        }
    }

    @Override
    protected final String getModelName() {
        return "Generic Multilevel Switch";
    }

    //
    // setup
    //

    @Override
    public final void fetch(ApiCallback callback) {
        // Only the dimmer level is requested; the basic class is not queried here.
        dimmerCommandClass.get(callback);
    }

    @Override
    public final void refresh(ApiCallback callback) {
        fetch(callback);
    }
}
