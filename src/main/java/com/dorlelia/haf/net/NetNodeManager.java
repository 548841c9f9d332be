/*
 * Turns each stored "net" profile into a node that is reached at the profile's IP and port. The
 * node is wrapped in a NetDevice and added to the registry, and removal undoes this. DeviceStep
 * hands the handler its registry. onDeviceLoaded then parses the profile, builds and attaches the
 * node, registers it and starts it, in that order. onDeviceRemoved stops the node and then takes
 * it out of the registry.
 */
package com.dorlelia.haf.net;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.device.DeviceHandler;
import com.dorlelia.haf.device.DeviceManager;
import com.dorlelia.haf.device.Lifecycle;
import com.dorlelia.haf.net.voice.VoicePlayerDevice;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and tracks a VoicePlayerDevice for every profile of type "net".
 */
public final class NetNodeManager implements DeviceHandler {

    private final String type = "net";
    private Lifecycle manager;
    private DeviceManager registry;
    /**
     * Nodes this handler has started, in load order; onDeviceRemoved takes them out again.
     */
    private LinkedList devices = new LinkedList();

    public NetNodeManager() {
    }

    public final void setRegistry(DeviceManager deviceRegistry) {
        registry = deviceRegistry;
    }

    public final void setManager(Lifecycle lifecycle) {
        manager = lifecycle;
    }

    @Override
    public final boolean handlesType(String type) {
        // An exact, case-sensitive match; a null type gives false.
        return "net".equals(type);
    }

    /**
     * The profile needs nid, net.ip, net.port, id and a non-empty cids array. A bad field or an
     * unresolvable host skips the device silently.
     */
    @Override
    public final void onDeviceLoaded(JSONObject profile) {
        try {
            // build net profile
            String nodeId = profile.getString("nid");
            JSONObject net = profile.getJSONObject("net");
            String ip = net.getString("ip");
            int port = net.getInt("port");

            // parse out component info
            int deviceId = profile.getInt("id");
            JSONArray arr = profile.getJSONArray("cids");
            // An empty cids array registers nothing and reports no error. Only the first entry is
            // used, as the control component, and the others are ignored.
            if (arr.length() > 0) {
                int controlComponentId = arr.getInt(0);


                // register to device registry
                InetAddress address = InetAddress.getByName(ip);
                VoicePlayerDevice node = new VoicePlayerDevice(nodeId, address, port);
                com.dorlelia.haf.device.NetDevice device = new com.dorlelia.haf.device.NetDevice(deviceId, node);
                // attach() must come before start(). handleMessage needs the controller and
                // describe() needs the device once messages can arrive.
                node.attach(device, controlComponentId);
                // setRegistry must have run before any profile loads; DeviceStep does this before
                // it calls load.
                registry.addDevice(device);

                devices.add(node);
                node.start();
            }

        } catch (JSONException e) {
        } catch (UnknownHostException e) {
        }
    }

    @Override
    public final void onDeviceRemoved(Device device) {
        // Every device removed here must come from this handler, or the cast fails.
        com.dorlelia.haf.device.NetDevice net = (com.dorlelia.haf.device.NetDevice) device;
        NetDevice node = net.getNet();
        devices.remove(node);
        // The connection is stopped before the device leaves the registry.
        node.stop();
        registry.removeDevice(device);
    }
}
