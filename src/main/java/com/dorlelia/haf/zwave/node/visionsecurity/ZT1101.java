/*
 * Driver for a four-button keyfob that turns scene reports into button events. Each button is a
 * KeyButton kept in a SparseArray under keys 1 to 4 and bound to a ButtonDevice in attach. Central
 * scene notifications give press, double press, hold and release, with a 450 ms timer on one
 * Handler tracking repeated hold reports. Scene activation ids 1 to 8 give a press or hold per
 * button, with a release task posted 2000 ms after a hold. Setup only reads the battery level, and
 * refresh completes at once.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import android.os.Handler;
import android.util.SparseArray;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.ButtonDevice;
import com.dorlelia.haf.devices.values.ButtonEvent;
import com.dorlelia.haf.devices.values.ButtonEventSource;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.commandclass.CentralSceneCommandClass;
import com.dorlelia.haf.zwave.commandclass.KeyAttribute;
import com.dorlelia.haf.zwave.commandclass.SceneActivationCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryListener;
import com.dorlelia.haf.zwave.commandclass.listener.CentralSceneListener;
import com.dorlelia.haf.zwave.commandclass.listener.SceneActivationListener;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class ZT1101 extends ZwaveNode implements BatteryListener, CentralSceneListener, SceneActivationListener {
    /**
     * Keys 1 to 4 hold the buttons; any other key returns null from get, which both scene handlers
     * treat as no button.
     */
    private SparseArray keyButtons;
    private BatteryCommandClass batteryCommands;
    private CentralSceneCommandClass centralSceneCommands;
    private SceneActivationCommandClass sceneActivationCommands;

    public ZT1101(byte nodeId, NetworkController network, Transport transport,
                  Scheduler scheduler) {
        super(nodeId, network, transport, scheduler);
        wakeInterval = 60 * 60;
        keyButtons = new SparseArray<>();
        batteryCommands = new BatteryCommandClass(transport, scheduler, nodeId, false, this);
        batteryCommands.setListener(this);
        addCommandClass(batteryCommands);
        onBatterySupported();
        centralSceneCommands = new CentralSceneCommandClass(transport, scheduler, nodeId, false, this);
        centralSceneCommands.setListener(this);
        addCommandClass(centralSceneCommands);
        sceneActivationCommands = new SceneActivationCommandClass(transport, scheduler, nodeId, isSecure(), this);
        sceneActivationCommands.setListener(this);
        addCommandClass(sceneActivationCommands);
        // Buttons must exist before attach, which looks them up by keys 1 to 4.
        createButtons();
        setOptions(false, false);

    }

    @Override
    public final int getComponentCount() {
        // Matches the four deviceIds entries attach reads.
        return 4;
    }

    public static boolean isSupported(int manufacturerId, int productType, int productId) {
        // All three ids must match exactly.
        return manufacturerId == 0x0109 && productType == 0x1002 && productId == 0x0202;
    }

    @Override
    protected final String getModelName() {
        return "VisionSecurity ZT1101 Keyfob 4button";
    }

    private void createButtons() {
        // Keys are appended in ascending order, which SparseArray.append handles as a plain add at
        // the end.
        for (int i = 1; i <= 4; i++) {
            KeyButton button = new KeyButton(this);
            keyButtons.append(i, button);
        }
    }

    @Override
    public final void attach(ZwaveDevice device, int[] deviceIds) {
        super.attach(device, deviceIds);
        int index = 0;
        // deviceIds[0] to deviceIds[3] go to buttons 1 to 4 with component numbers 1 to 4, so the
        // array needs at least four entries.
        for (int i = 1; i <= 4; i++) {
            ButtonEventSource keyButton = (ButtonEventSource) keyButtons.get(i);
            new ButtonDevice(device, deviceIds[index], index + 1, keyButton);
            index++;
        }
    }

    /**
     * True from the first KEY_HELD_DOWN report until KEY_RELEASED; it decides whether a hold
     * report emits HOLD or only rearms the timer. It is package-private, so tasks in this package
     * can reach it.
     */
    boolean holdActive = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this node. Both
     * hold paths post to it, and removeCallbacksAndMessages(null) drops every pending task on it,
     * including one posted by the other path.
     */
    private Handler keyHandler = new Handler();
    private Runnable holdTimeoutTask = new HoldTimeoutTask(this);

    @Override
    public final void onBatteryReport(byte level) {
        getBattery().setLevel(level);
    }

    @Override
    public final void onSupportedScenes(int[] scenes) {

    }

    Set enabledKeyEvents = new HashSet<>();

    {
        enabledKeyEvents.add(ButtonEvent.PRESS);
        enabledKeyEvents.add(ButtonEvent.HOLD);
    }

    @Override
    public final void onSceneNotification(KeyAttribute keyEvent, int keyIndex) {
        // A keyIndex outside 1 to 4 gives null, and the report is dropped.
        ButtonEventSource button = (ButtonEventSource) keyButtons.get(keyIndex);
        if (button != null) {
            LinkedList<Reading> value = new LinkedList<>();
            switch (keyEvent) {
                case KEY_PRESSED_1TIME:
                    value.add(new Reading(ButtonEvent.PRESS, null));
                    button.update(value);
                    break;
                case KEY_PRESSED_2TIMES:
                    value.add(new Reading(ButtonEvent.DOUBLE_PRESS, null));
                    button.update(value);
                    break;
                case KEY_HELD_DOWN:
                    // repeated hold reports only extend the release timeout
                    if (holdActive) {
                        keyHandler.removeCallbacksAndMessages(null);
                        keyHandler.postDelayed(holdTimeoutTask, 450);
                    } else {
                        // First hold report: set the flag, arm the 450 ms timer and emit one HOLD.
                        // For reports at 0, 200 and 400 ms, only the first emits, and the timer
                        // ends up due at 850 ms unless a release cancels it.
                        holdActive = true;
                        keyHandler.postDelayed(holdTimeoutTask, 450);
                        value.add(new Reading(ButtonEvent.HOLD, null));
                        button.update(value);
                    }
                    break;
                case KEY_RELEASED:
                    // Release clears the flag and drops the pending timer before emitting RELEASE.
                    holdActive = false;
                    keyHandler.removeCallbacksAndMessages(null);
                    value.add(new Reading(ButtonEvent.RELEASE, null));
                    button.update(value);
                    break;
                default:
                    break;
            }
        }
    }

    public int wakeInterval;

    @Override
    public final void onSceneActivation(byte scene) {
        int keyIndex;
        // odd scene ids are presses, even ones holds, two per button
        if (scene == 1 || scene == 2)
            keyIndex = 1;
        else if (scene == 3 || scene == 4)
            keyIndex = 2;
        else if (scene == 5 || scene == 6)
            keyIndex = 3;
        else if (scene == 7 || scene == 8)
            keyIndex = 4;
        else
            keyIndex = 0;

        // Scene 0, scenes 9 and above, and negative byte values give key 0, which has no button,
        // so they are ignored. Scene 5 gives key 3 a PRESS; scene 6 gives key 3 a HOLD and a
        // HoldReleaseTask 2000 ms later.
        ButtonEventSource button = (ButtonEventSource) keyButtons.get(keyIndex);
        if (button != null) {
            LinkedList<Reading> value = new LinkedList<>();
            if (scene % 2 == 1) {
                value.add(new Reading(ButtonEvent.PRESS, null));
                button.update(value);
            } else {
                value.add(new Reading(ButtonEvent.HOLD, null));
                button.update(value);
                // Clearing the Handler first keeps only the newest release task, and it also
                // cancels any pending hold timeout.
                keyHandler.removeCallbacksAndMessages(null);
                keyHandler.postDelayed(new HoldReleaseTask(this, button), 2000);
            }
        }
    }

    @Override
    public final void refresh(ApiCallback result) {
        // Marks the node refreshed and reports success at once, without sending anything to the
        // node.
        markRefreshed();
        result.complete();
    }

    @Override
    public final void setup(ApiCallback result) {
        // Setup is a single battery get whose outcome goes straight to the caller's callback.
        batteryCommands.get(result);
    }
}
