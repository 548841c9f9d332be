/*
 * Base for devices reached over a socket. start() spawns a ConnectionThread that connects and
 * feeds each received JSON object to the subclass's handleMessage. sendMessage queues outgoing
 * objects on that thread's sender looper, and stop() tears both down. Once attach() has supplied
 * the device record, describe() builds a JSON summary of it.
 */
package com.dorlelia.haf.net;

import com.dorlelia.haf.device.Component;

import java.io.IOException;
import java.net.InetAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetDevice {

    private ConnectionThread thread;
    private com.dorlelia.haf.device.NetDevice device;
    private String nodeId;
    /**
     * Package-private so ConnectionThread can read the endpoint and set the connected flag
     * directly.
     */
    InetAddress address;
    int port;
    boolean connected;

    public NetDevice(String id, InetAddress address, int port) {
        this.nodeId = id;
        this.address = address;
        this.port = port;
        this.connected = false;
    }

    public final void start() {
        // Only one connection thread exists at a time; stop() resets this to null so that start()
        // can run again.
        if (thread == null) {
            thread = new ConnectionThread(this);
            thread.setName("net node thread");
            thread.start();
        }
    }

    public final void stop() {
        thread.running = false;
        thread.interrupt();
        // Closing the socket makes a readLine blocked on it throw, so the connection thread leaves
        // its read loop instead of waiting for data.
        if (thread.socket != null) {
            try {
                if (thread.socket != null) {
                    thread.socket.close();
                    thread.socket = null;
                }
            } catch (IOException e) {
            }
        }
        // Quitting the looper ends the sender thread, and SendTasks still queued are not run.
        thread.handlerThread.quit();
        thread.handler = null;
        thread.handlerThread = null;
        thread = null;
    }

    protected abstract void handleMessage(JSONObject message);

    /**
     * Produces the same keys that NetNodeManager.onDeviceLoaded reads back: id, nid, net.ip, net.port
     * and cids. It needs attach() first.
     */
    public JSONObject describe() {
        JSONObject node = new JSONObject();

        try {
            node.put("id", device.getId());
            node.put("nid", nodeId);
            node.put("type", "net");

            JSONObject net = new JSONObject();
            net.put("ip", address.getHostAddress());
            net.put("port", port);

            node.put("net", net);

            JSONArray arr = new JSONArray();
            for (Component component : device.getComponents()) {
                arr.put(component.getComponentId());
            }
            node.put("cids", arr);
        } catch (JSONException e) {
        }
        return node;
    }

    public void attach(com.dorlelia.haf.device.NetDevice device, int controlComponentId) {
        this.device = device;
    }

    public final InetAddress getAddress() {
        return address;
    }

    public final int getPort() {
        return port;
    }

    public final void sendMessage(JSONObject message) {
        // Messages are dropped while no socket has been created; otherwise the write happens later
        // on the sender thread, and its outcome is not reported here.
        if (thread != null && thread.socket != null) {
            thread.handler.post(new SendTask(thread, message));
        }
    }
}
