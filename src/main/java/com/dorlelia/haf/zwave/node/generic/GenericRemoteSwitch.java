/*
 * Models a remote with two buttons. The constructor sets up CRC-16 and security as flagged and
 * adds an unsecured basic class whose reports go to a RemoteSwitchListener. It also records the
 * current elapsed time and creates two ButtonHandlers keyed 0 and 1. attach exposes each handler
 * as a ButtonDevice, and refresh only marks the node refreshed before completing.
 */
package com.dorlelia.haf.zwave.node.generic;

import android.os.SystemClock;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.ButtonDevice;
import com.dorlelia.haf.devices.values.ButtonEvent;
import com.dorlelia.haf.devices.values.ButtonEventSource;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.AesKey;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.BasicCommandClass;
import com.dorlelia.haf.zwave.node.NodeBase;
import com.dorlelia.haf.zwave.transport.Transport;

public class GenericRemoteSwitch extends NodeBase {
    private BasicCommandClass basicCommandClass;
    /**
     * Holds only ButtonEvent.PRESS after construction.
     */
    Set buttonEvents;

    /**
     * Maps a button index to its ButtonHandler; filled by createButtons and read by attach.
     */
    SparseArray buttonHandlers;
    byte pressState = 0;

    /**
     * Starts at SystemClock.elapsedRealtime(), a clock counting milliseconds since boot that
     * wall-clock changes do not affect.
     */
    long lastPressTime;

    public GenericRemoteSwitch(byte nodeId,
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

        buttonEvents = new HashSet();
        buttonEvents.add(ButtonEvent.PRESS);

        // Built with secure set to false; setNetworkKey still gives it the key when the flags for
        // class 32 are secure.
        basicCommandClass = new BasicCommandClass(transport, scheduler,
                nodeId, false, this);
        basicCommandClass
                .setListener(new RemoteSwitchListener(this));
        addCommandClass(basicCommandClass);

        lastPressTime = SystemClock.elapsedRealtime();

        // create interfaces
        this.buttonHandlers = new SparseArray();
        // Must run after buttonHandlers is created, since createButtons appends to it.
        createButtons();

        // set interval
        setSleepTimeout(3600000);
    }

    /**
     * Must match the two buttons built in createButtons and the two devices created in
     * attach.
     */
    @Override
    public final int getComponentCount() {
        // per button, there will button device
        return 2;
    }

    @Override
    protected final String getModelName() {
        return "Generic RemoteSwitch";
    }

    //
    // security
    //

    @Override
    public final void setNetworkKey(AesKey key) {
        super.setNetworkKey(key);

        // The basic class is the only one on this node that can receive a key.
        if (getSecureFlags((byte) 32) != 0)
            basicCommandClass
                    .setSecurityKey(getNetworkKey());
    }

    private void createButtons() {
        for (int i = 0; i < 2; i++) {
            ButtonHandler buttonHandler = new ButtonHandler(this);

            // Key i is the button index that attach reads back.
            buttonHandlers.append(i, buttonHandler);
        }
    }

    @Override
    public final void attach(ZwaveDevice device, int[] componentIds) {
        super.attach(device, componentIds);

        int next = 0;
        ButtonEventSource button;

        for (int i = 0; i < 2; i++) {
            // The handlers stored by createButtons serve as the button values. Button i gets
            // componentIds[i] at position i + 1.
            button = (ButtonEventSource) buttonHandlers.get(i);
            // The cast requires each stored ButtonHandler to be a ButtonEventSource.
            new ButtonDevice(device, componentIds[next], next + 1, button);
            next++;
        }
    }



    @Override
    public final void refresh(ApiCallback callback) {
        // Refresh is handed to markRefreshed instead of fetching values.
        markRefreshed();
        // The callback completes right after markRefreshed returns, with nothing queued on the
        // node.
        callback.complete();
    }
}
