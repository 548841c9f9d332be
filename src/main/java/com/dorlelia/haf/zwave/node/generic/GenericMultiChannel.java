/*
 * Builds a multi-channel node from its JSON info. It enables CRC-16 encapsulation and security
 * when the node's flags call for them, adds the multi-channel class, turns each entry of the
 * "multi" array into an endpoint chosen by its gtype, and adds battery and wake-up classes when
 * they are supported. The endpoints list is shared state: getComponentCount counts it, attach
 * hands each endpoint one component id in list order, and setNetworkKey passes the key to each
 * endpoint. Setup and wake-up run TaskChains whose last task lets the node sleep, while fetch
 * reads values directly only when there is no wake-up class.
 */
package com.dorlelia.haf.zwave.node.generic;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.AesKey;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.BatteryCommandClass;
import com.dorlelia.haf.zwave.command2.MultiChannelCommandClass;
import com.dorlelia.haf.zwave.command2.WakeUpCommandClass;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryListener;
import com.dorlelia.haf.zwave.commandclass.listener.WakeUpListener;
import com.dorlelia.haf.zwave.node.NodeBase;
import com.dorlelia.haf.zwave.node.visionsecurity.BatteryFetchTask;
import com.dorlelia.haf.zwave.node.visionsecurity.GetWakeIntervalTask;
import com.dorlelia.haf.zwave.node.visionsecurity.PendingAssociationTask;
import com.dorlelia.haf.zwave.node.visionsecurity.LetSleepTask;
import com.dorlelia.haf.zwave.transport.Transport;

public class GenericMultiChannel extends NodeBase implements WakeUpListener, BatteryListener {
    int wakeUpFlags;
    int secureWakeUpFlags;

    MultiChannelCommandClass multiChannelCommandClass;
    BatteryCommandClass batteryCommandClass;
    WakeUpCommandClass wakeUpCommandClass;

    /**
     * Endpoints in the order of the "multi" array, so the element at index i is endpoint number i
     * + 1.
     */
    ArrayList endpoints;

    int wakeInterval;
    /**
     * Given to every endpoint as its link back to this node. Field initialisers run before the
     * constructor body, so it already exists when the endpoints are built.
     */
    private EndpointHost endpointHost = new MultiChannelEndpointHost(this);

    public GenericMultiChannel(byte nodeId, NetworkController networkController,
            Transport transport, Scheduler scheduler, JSONObject info) {
        super(nodeId, networkController, transport, scheduler, info);

        // CRC-16 encapsulation and security are set up before any command class is built, because
        // each class takes isSecure() when it is constructed.
        if (getFlags((byte) 86) != 0) {
            useCrc16Encapsulation();
        }

        // Security is set up only when flags for class -104 are nonzero and security has not
        // already failed. The classes below are built with whatever isSecure() then reports.
        if (getFlags((byte) -104) != 0) {
            if (isSecurityFailed()) {
            } else {
                setupSecurity();
            }
        }

        // setup multi channel command class
        multiChannelCommandClass = new MultiChannelCommandClass(transport, scheduler, nodeId,
                isSecure(), this);
        addCommandClass(multiChannelCommandClass);

        // setup endpoints
        this.endpoints = new ArrayList();
        // A missing "multi" array throws JSONException, and the constructor then logs and returns
        // at once. In that case the battery class, the wake-up class and the sleep timeout below
        // are never set, and any endpoints already added are kept.
        try {
            JSONArray jsonEndpoints = info.getJSONArray("multi");
            for (int jsonEndpointIndex = 0; jsonEndpointIndex < jsonEndpoints.length(); jsonEndpointIndex++) {
                JSONObject endpointInfo = (JSONObject) jsonEndpoints
                        .get(jsonEndpointIndex);
                // Endpoint numbers are 1-based, so the first JSON entry becomes endpoint 1.
                int endpointIndex = jsonEndpointIndex + 1;

                Endpoint endpoint = null;

                // A missing gtype reads as 0 and, like any value not listed here, ends up as a
                // GenericEndpoint below. For example, gtype 16 gives a DimmerEndpoint and gtype 5
                // a GenericEndpoint.
                switch (endpointInfo.optInt("gtype", 0)) {
                case 8:
                    endpoint = new SwitchEndpoint(endpointHost,
                            endpointInfo, endpointIndex);
                    break;

                case 16:
                    endpoint = new DimmerEndpoint(endpointHost,
                            endpointInfo, endpointIndex);
                    break;

                case 17:
                    endpoint = new MeterEndpoint(endpointHost, endpointInfo,
                            endpointIndex);
                    break;

                case 32:
                    endpoint = new SensorEndpoint(endpointHost,
                            endpointInfo, endpointIndex);
                    break;

                case 49:
                    endpoint = new NotificationEndpoint(endpointHost,
                            endpointInfo, endpointIndex);
                    break;
                }

                endpoint = endpoint != null ? endpoint : new GenericEndpoint(
                        endpointHost, endpointInfo, endpointIndex);

                // Inserting at jsonEndpointIndex is the same as appending, since the list grows by
                // exactly one on each pass.
                this.endpoints.add(jsonEndpointIndex, endpoint);
            }
        } catch (JSONException ex) {
            Log.e("haf", "");
            return;
        }

        // Plain flags alone are enough; secure flags count only while security has not failed.
        if (getFlags((byte) -128) != 0
                || (getSecureFlags((byte) -128) != 0 && !isSecurityFailed())) {
            batteryCommandClass = new BatteryCommandClass(transport, scheduler,
                    nodeId, isSecure(), this);
            batteryCommandClass.setCompletionHandler(aDummyAssocCompletionHandler());
            batteryCommandClass.setListener(this);
            addCommandClass(batteryCommandClass);

            onBatterySupported();
        }

        // set interval capabilities
        this.wakeUpFlags = getFlags((byte) -124);
        this.secureWakeUpFlags = getSecureFlags((byte) -124);

        // Starting interval, which onIntervalCapabilities may later clamp or round.
        this.wakeInterval = 3600;
        // Nodes without the wake-up class are treated as always awake and get a fixed listening
        // timeout instead.
        if (this.wakeUpFlags != 0 || (this.secureWakeUpFlags != 0 && !isSecurityFailed())) {
            wakeUpCommandClass = new WakeUpCommandClass(transport, scheduler,
                    nodeId, isSecure(), this);
            wakeUpCommandClass.setCompletionHandler(aDummyAssocCompletionHandler());
            wakeUpCommandClass.setListener(this);
            addCommandClass(wakeUpCommandClass);

            onWakeUpSupported();

            // The timeout is the interval times 1500, so the default 3600 gives 5,400,000.
            setSleepTimeout(wakeInterval * 1500);
        } else {
            // always awake
            setSleepTimeout(3600000);
        }

    }

    /**
     * Package-level access to the base class's transport, for code in this package that works on
     * the node.
     */
    Transport getTransport() {
        return transport;
    }

    /**
     * Package-level access to the base class's scheduler, like getTransport.
     */
    Scheduler getScheduler() {
        return scheduler;
    }

    @Override
    public final int getComponentCount() {
        int count = 0;
        // Counts by iterating, so the result equals the endpoint count: one component per
        // endpoint.
        for (Object endpoint : this.endpoints)
            ++count;
        return count;
    }

    @Override
    protected final String getModelName() {
        return "Generic Multichannel";
    }

    @Override
    public final void attach(ZwaveDevice device, int[] componentIds) {
        super.attach(device, componentIds);

        int next = 0;
        for (Object object : endpoints) {
            Endpoint endpoint = (Endpoint) object;
            // Each endpoint receives a one-element array holding the id at its list position,
            // e.g. the third endpoint gets componentIds[2].
            endpoint.createDevices(device, Arrays.copyOfRange(componentIds, next, next + 1));
            ++next;
        }
    }

    @Override
    public final void setNetworkKey(AesKey key) {
        super.setNetworkKey(key);

        // The base call comes first; each endpoint then receives the key through getNetworkKey().
        for (Object object : endpoints) {
            Endpoint endpoint = (Endpoint) object;
            endpoint.setSecurityKey(getNetworkKey());
        }
    }

    @Override
    public final void keepListening() {
        // Sleeping nodes do nothing here; only nodes without the wake-up class defer to the base
        // class.
        if (this.wakeUpCommandClass != null) {
        } else {
            // not support wake-up command class
            super.keepListening();
        }
    }

    //
    // setup
    //

    @Override
    public final void setup(ApiCallback callback) {
        // The tasks run in the order wake interval get, wake interval set, initial values, sleep.
        // The chain is named after the model and reports to the given callback.
        new TaskChain(String.format("%s setup", getModelName()), callback)
                .addTask(new GetWakeIntervalTask(wakeUpCommandClass,
                        "get wake interval"))
                .addTask(new SetupSetWakeIntervalTask(this,
                        "set wake interval"))
                .addTask(new SetupFetchInitialValuesTask(this,
                        "fetch initial values"))
                .addTask(new LetSleepTask(wakeUpCommandClass, "let sleep")).start();
    }

    /**
     * Walks the list one endpoint at a time. It removes the head, fetches that endpoint, then
     * queues NextEndpointTask with the rest of the list. The caller's list is shortened by
     * remove(0), and an empty list completes the callback at once.
     */
    public final void fetchEndpoints(List endpoints, ApiCallback callback) {
        if (endpoints.isEmpty()) {
            callback.complete();
            return;
        }

        Endpoint endpoint = (Endpoint) endpoints.remove(0);
        new TaskChain("fetch endpoints", callback)
                .addTask(
                        new FetchAnEndpointTask(this, "fetch an endpoint",
                                endpoint))
                .addTask(
                        new NextEndpointTask(this, "next endpoint", endpoints))
                .start();
    }

    public final void fetchDeviceValues(ApiCallback c) {
        // Endpoints are fetched first, then the battery, in one chain reporting to c.
        new TaskChain("fetch device value", c)
                .addTask(new FetchEndpointsTask(this, "fetch end points"))
                .addTask(new BatteryFetchTask(batteryCommandClass, "fetch battery")).start();
    }

    @Override
    public final void fetch(ApiCallback c) {
        // Always-awake nodes are read directly; nodes with the wake-up class go through the base
        // class.
        if (wakeUpCommandClass == null) {
            fetchDeviceValues(c);
        } else {
            super.fetch(c);
        }
    }

    @Override
    public final void onBatteryReport(byte level) {
        // Stores the reported level on the battery value held by the base class.
        getBattery().setLevel(level);
    }

    @Override
    public final void onWakeUpInterval(int interval) {
    }

    //
    // wakeup
    //

    @Override
    public final void onWakeUp() {
        // Runs on every wake-up: it fetches values, handles a pending association, then lets the
        // node sleep. The no-argument Handler binds to the calling thread's Looper, so this runs
        // on a thread that has one.
        new TaskChain(String.format("%s wakeup", getModelName()),
                new ApiCallback(new Handler(), "wakup hanlding", null))
                .addTask(
                        new SetupFetchInitialValuesTask(this,
                                "fetch device values"))
                .addTask(
                        new PendingAssociationTask(this,
                                "handle a pending assoc request"))
                .addTask(new LetSleepTask(wakeUpCommandClass, "let sleep")).start();
    }

    @Override
    public final void onIntervalCapabilities(int min, int max, int defaultInterval, int step) {
        // Clamps the interval to [min, max] and, within range, rounds it down onto the step grid;
        // a fixed interval (step 0) within range stays as it is.
        if (this.wakeInterval < min) {
            this.wakeInterval = min;
        } else if (this.wakeInterval > max) {
            this.wakeInterval = max;
        } else if (step > 0) {
            // With min 600, step 900 and interval 3600, this gives 600 + (3000 / 900) * 900 = 600
            // + 3 * 900 = 3300.
            this.wakeInterval = min + ((this.wakeInterval - min) / step) * step;
        }

        // The timeout is set again even when the interval did not change.
        setSleepTimeout(this.wakeInterval * 1500);
    }

}
