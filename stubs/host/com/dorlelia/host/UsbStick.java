// Stand-in for the Z-Wave USB stick (a device). It is attached through Robolectric's
// ShadowUsbManager (VID 0x0658 / PID 0x0200) so that the app's own UsbListSource -> UZBDriver ->
// UsbDeviceConnection path reaches it (with the UsbStickConnection shadow). It reads the Serial API
// frames the app writes (getOutgoingDataStream), ACKs them and answers the function ids the app
// sends from its own state: a network (home id, own node id, SUC/SIS) and a table of simulated
// nodes, each with ids, device classes, command classes and the last value of each report. It runs
// the add/remove/replace/learn flows when the app starts them, answers a node's Get with the report
// built from the stored value or, for a command class the node lists, a plain default, plays the
// node's side of S0 (command class 0x98) for a node that lists it, and lets the host make a node
// send a report.
package com.dorlelia.host;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public final class UsbStick {
    /** A simulated node. */
    public static final class Node {
        public final int id;
        final int manufacturer, productType, productId;
        final byte[] classes;  // basic, generic, specific
        final byte[] commandClasses;
        /** Last report of each (command class, report command), without those two bytes. */
        final HashMap<Integer, byte[]> values = new HashMap<>();
        volatile boolean failed;
        /**
         * S0: the network key (all zeros, the temporary key, until it is set), the nonces the node gave
         * and that are not used yet, the commands that wait for the controller's nonce.
         */
        byte[] key = new byte[16];
        final LinkedList<byte[]> nonces = new LinkedList<>(), outbox = new LinkedList<>();

        Node(int id, int manufacturer, int productType, int productId, byte[] classes, byte[] commandClasses) {
            this.id = id;
            this.manufacturer = manufacturer;
            this.productType = productType;
            this.productId = productId;
            this.classes = classes;
            this.commandClasses = commandClasses;
            values.put(0x7205, new byte[] {(byte) (manufacturer >> 8), (byte) manufacturer,
                (byte) (productType >> 8), (byte) productType, (byte) (productId >> 8), (byte) productId});
        }

        Node withId(int newId) {
            Node node = new Node(newId, manufacturer, productType, productId, classes, commandClasses);
            node.values.putAll(values);
            return node;
        }

        boolean lists(int commandClass) {
            for (byte listed : commandClasses) {
                if ((listed & 0xff) == commandClass) {
                    return true;
                }
            }
            return false;
        }

        /** [id, len, basic, generic, specific, command classes]. */
        byte[] info() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(id);
            out.write(3 + commandClasses.length);
            out.write(classes, 0, 3);
            out.write(commandClasses, 0, commandClasses.length);
            return out.toByteArray();
        }
    }

    /**
     * What a node answers a Get of a class it lists when it holds no value: command class << 8 | get
     * -> report command and body, from the Get's parameters p (0 where it has none).
     */
    private static final HashMap<Integer, Function<int[], byte[]>> DEFAULTS = new HashMap<>();

    static {
        for (int cc : new int[] {0x20, 0x25, 0x26, 0x30, 0x75}) {  // basic, switches, binary sensor: off; protection: none
            DEFAULTS.put(cc << 8 | 0x02, p -> bytes(0x03, 0));
        }
        DEFAULTS.put(0x3101, p -> bytes(0x02, 0x01));  // multilevel sensor: supports air temperature
        DEFAULTS.put(0x3103, p -> bytes(0x06, p[0], 0x01));  // in its first scale
        DEFAULTS.put(0x3104, p -> bytes(0x05, Math.max(p[0], 1), p[1] | 1, 0));  // reads 0
        DEFAULTS.put(0x3201, p -> bytes(0x02, 0x21, p[0] | 1, 0));  // electric meter reads 0
        DEFAULTS.put(0x5B01, p -> bytes(0x02, 1));  // central scene: one scene
        DEFAULTS.put(0x6007, p -> bytes(0x08, 0, 0));  // multi channel: no end points
        DEFAULTS.put(0x6202, p -> bytes(0x03, 0, 0, 0, 0xFE, 0xFE));  // door lock: unsecured
        DEFAULTS.put(0x6302, p -> bytes(0x03, p[0], 0));  // user code: slot available
        DEFAULTS.put(0x6304, p -> bytes(0x05, 0));  // no user codes
        DEFAULTS.put(0x7005, p -> bytes(0x06, p[0], 1, 0));  // configuration parameter: 0
        DEFAULTS.put(0x7104, p -> bytes(0x05, p[0], 0, 0, 0xFF, p[1], 0, 0));  // alarm / notification: no event
        DEFAULTS.put(0x7107, p -> bytes(0x08, 0));  // no notification types
        DEFAULTS.put(0x8002, p -> bytes(0x03, 100));  // battery 100 %
        DEFAULTS.put(0x8405, p -> bytes(0x06, 0, 0x0E, 0x10, 1));  // wake up every hour
        DEFAULTS.put(0x8409, p -> bytes(0x0A, 0, 0, 60, 0x01, 0x51, 0x80, 0, 0x0E, 0x10, 0, 0, 60));  // 1 min .. 1 day
        DEFAULTS.put(0x8502, p -> bytes(0x03, p[0], 5, 0));  // association group: empty
        DEFAULTS.put(0x8611, p -> bytes(0x12, 3, 4, 5, 1, 0));  // version: library 3, protocol 4.05, application 1.0
        DEFAULTS.put(0x8613, p -> bytes(0x14, p[0], 1));  // version 1 of each class
    }

    final UsbDevice device;
    /** Every request the app sent, from its function id on. */
    public final List<byte[]> requests = Collections.synchronizedList(new ArrayList<>());
    private final TreeMap<Integer, Node> nodes = new TreeMap<>();
    private final LinkedList<Node> offered = new LinkedList<>();  // join at the next inclusion or replace
    private final LinkedList<Integer> leaving = new LinkedList<>();  // leave at the next exclusion
    private final byte[] memory = new byte[1024];  // application memory, erased = 0xFF
    private byte[] homeId = {(byte) 0xC0, 0x01, 0x02, 0x03};
    private int ownId = 1, sucId, lastAdded, joinAs;
    private boolean secondary;
    private byte powerLevel;
    private int addCallback, removeCallback, learnCallback, replaceCallback, replaceId;  // callback ids of running flows, 0 = none
    private volatile UsbStickConnection connection;

    private UsbStick() {
        Arrays.fill(memory, (byte) 0xff);
        UsbInterface control = new UsbInterface(0, 0, "control", 2, 2, 1);
        control.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, 3, 8, 16)});
        UsbInterface data = new UsbInterface(1, 0, "data", 10, 0, 0);
        data.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x82, 2, 64, 0), new UsbEndpoint(0x02, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "stick", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[] {control, data});
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0658, 0x0200, 2, 0, 0, "Sigma Designs",
            "Z-Wave stick", "1.0", new UsbConfiguration[] {configuration}, "0001", false, false, false, false, false)
            .build(new IUsbSerialReader.Default());
    }

    /** Attaches a new stick, with permission, and makes it the one the next connection reaches. */
    public static UsbStick attach() {
        UsbStick stick = new UsbStick();
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        Shadows.shadowOf(manager).addOrUpdateUsbDevice(stick.device, true);
        UsbStickConnection.stick = stick;
        return stick;
    }

    /**
     * Adds a node now, or (offer) keeps it for the next inclusion or replace; it then gets the next
     * free id (a replace keeps the failed node's). Returns the node's id, 0 when offered.
     */
    public synchronized int addNode(int id, int manufacturer, int productType, int productId, byte[] classes,
            byte[] commandClasses, boolean offer) {
        Node node = new Node(id, manufacturer, productType, productId, classes, commandClasses);
        if (offer) {
            offered.add(node);
            if (addCallback > 0) {
                include();
            } else if (replaceCallback > 0) {
                replace();
            }
            return 0;
        }
        nodes.put(id, node);
        return id;
    }

    /** Writes the stick's application memory (read with MEMORY_GET_BUFFER). */
    public synchronized void writeMemory(int offset, byte[] data) {
        System.arraycopy(data, 0, memory, offset, data.length);
    }

    /** The node leaves at the next exclusion (at once if one is running). */
    public synchronized void leave(int id) {
        leaving.add(id);
        if (removeCallback > 0) {
            exclude();
        }
    }

    /** The node stops answering. */
    public synchronized void fail(int id) {
        nodes.get(id).failed = true;
    }

    /** In learn mode the stick joins another network as this node id (at once if learning). */
    public synchronized void joinAs(int id) {
        joinAs = id;
        if (learnCallback > 0) {
            learn();
        }
    }

    public synchronized Node node(int id) {
        return nodes.get(id);
    }

    /** The node sends this command (command class, command, parameters) to the stick. */
    public synchronized void report(int id, byte[] command) {
        Node node = nodes.get(id);
        if (command.length >= 2) {
            node.values.put((command[0] & 0xff) << 8 | (command[1] & 0xff), Arrays.copyOfRange(command, 2, command.length));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(id);
        out.write(command.length);
        out.write(command, 0, command.length);
        send(0x00, 0x04, out.toByteArray());
    }

    void connect(final UsbStickConnection connection) {
        this.connection = connection;
        final InputStream in = connection.getOutgoingDataStream();
        Thread reader = new Thread("usb stick") {
            @Override
            public void run() {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                while (UsbStick.this.connection == connection) {
                    int b;
                    try {
                        b = in.read();
                    } catch (IOException e) {  // the app's writing thread ended; the next write revives the pipe
                        pause();
                        continue;
                    }
                    if (b < 0) {
                        return;
                    }
                    // The app's ACK, NAK and CAN bytes are dropped unread, so a frame the stick
                    // sends is never resent when the app does not acknowledge it, as a real stick
                    // would do after a timeout.
                    if (frame.size() == 0 && b != 0x01) {
                        continue;  // ACK, NAK, CAN of the app
                    }
                    frame.write(b);
                    byte[] bytes = frame.toByteArray();
                    if (bytes.length >= 2 && bytes.length == (bytes[1] & 0xff) + 2) {
                        frame.reset();
                        receive(bytes);
                    }
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private synchronized void receive(byte[] frame) {
        byte chk = (byte) 0xff;
        for (int i = 1; i < frame.length - 1; i++) {
            chk ^= frame[i];
        }
        if (chk != frame[frame.length - 1]) {
            connection.writeIncomingData(new byte[] {0x15});
            return;
        }
        connection.writeIncomingData(new byte[] {0x06});
        requests.add(Arrays.copyOfRange(frame, 3, frame.length - 1));
        if (frame[2] == 0x00) {
            handle(frame[3] & 0xff, Arrays.copyOfRange(frame, 4, frame.length - 1));
        }
    }

    private void send(int type, int func, byte[] params) {
        byte[] frame = new byte[params.length + 5];
        frame[0] = 0x01;
        frame[1] = (byte) (params.length + 3);
        frame[2] = (byte) type;
        frame[3] = (byte) func;
        System.arraycopy(params, 0, frame, 4, params.length);
        byte chk = (byte) 0xff;
        for (int i = 1; i < frame.length - 1; i++) {
            chk ^= frame[i];
        }
        frame[frame.length - 1] = chk;
        connection.writeIncomingData(frame);
    }

    private void respond(int func, int... params) {
        send(0x01, func, bytes(params));
    }

    private void callback(int func, int id, int... params) {
        byte[] p = bytes(params);
        byte[] all = new byte[p.length + 1];
        all[0] = (byte) id;
        System.arraycopy(p, 0, all, 1, p.length);
        send(0x00, func, all);
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private boolean alive(int id) {
        Node node = nodes.get(id);
        return node != null && !node.failed;
    }

    private byte[] bitmap() {
        byte[] map = new byte[29];
        map[(ownId - 1) / 8] |= 1 << ((ownId - 1) % 8);
        for (int id : nodes.keySet()) {
            map[(id - 1) / 8] |= 1 << ((id - 1) % 8);
        }
        return map;
    }

    private int capabilities() {
        return (secondary ? 0x03 : 0x08) | (sucId != 0 ? 0x04 : 0) | (sucId == ownId ? 0x10 : 0);
    }

    private void handle(int func, byte[] p) {
        int last = p.length > 0 ? p[p.length - 1] & 0xff : 0;  // the callback id, 0 for none
        switch (func) {
            case 0x02:  // SERIAL_API_GET_INIT_DATA
                // Fixed apart from the controller bit and the node bitmap: API version 5, 29
                // bitmap bytes, chip type 5 and chip version 0, whatever a real stick's firmware
                // reports.
                send(0x01, 0x02, concat(concat(bytes(0x05, secondary ? 0x04 : 0x08, 0x1d), bitmap()), bytes(0x05, 0x00)));
                break;
            case 0x05:  // ZW_GET_CONTROLLER_CAPABILITIES
                respond(0x05, capabilities());
                break;
            case 0x13:  // ZW_SEND_DATA [node, len, payload, tx options, callback]
                // The response and the transmit callback both come back at once, before the node's
                // reply, and a node that is gone or failed gets status 1 straight away, with no
                // routing attempts or delay.
                respond(0x13, 1);
                int node = p[0] & 0xff;
                if (node == 0xff) {  // broadcast: no node acknowledges it
                    callback(0x13, last, 0);
                    break;
                }
                if (!alive(node)) {
                    if (nodes.containsKey(node)) {
                        nodes.get(node).failed = true;
                    }
                    callback(0x13, last, 1);
                    break;
                }
                callback(0x13, last, 0);
                command(nodes.get(node), Arrays.copyOfRange(p, 2, 2 + (p[1] & 0xff)), false, 0);
                break;
            case 0x15:  // ZW_GET_VERSION
                // The version string and library type 1 never change, whatever firmware a real
                // stick runs.
                send(0x01, 0x15, concat("Z-Wave 4.05\0".getBytes(), bytes(0x01)));
                break;
            case 0x17:  // RF power level set
                powerLevel = p[0];
                respond(0x17, powerLevel);
                break;
            case 0x20:  // MEMORY_GET_ID
                send(0x01, 0x20, concat(homeId, bytes(ownId)));
                break;
            case 0x23:  // MEMORY_GET_BUFFER [offset MSB, offset LSB, length]
                int offset = (p[0] & 0xff) << 8 | (p[1] & 0xff);
                send(0x01, 0x23, Arrays.copyOfRange(memory, offset, offset + (p[2] & 0xff)));
                break;
            case 0x41:  // ZW_GET_NODE_PROTOCOL_INFO
                Node info = nodes.get(p[0] & 0xff);
                if (info == null) {
                    respond(0x41, 0, 0, 0, 0, 0, 0);
                } else {
                    // Every known node gets the same first three capability bytes, whatever the
                    // node is; only its three device classes come from the node itself.
                    respond(0x41, 0xd3, 0x00, 0x01, info.classes[0], info.classes[1], info.classes[2]);
                }
                break;
            case 0x42:  // ZW_SET_DEFAULT
                nodes.clear();
                // A real stick picks a new random home id on reset; here the second byte is
                // incremented, so C0 01 02 03 becomes C0 02 02 03, then C0 03 02 03.
                homeId = bytes(0xc0, homeId[1] + 1, 0x02, 0x03);
                ownId = 1;
                sucId = 0;
                secondary = false;
                callback(0x42, last);
                break;
            case 0x45:  // replication send data
                respond(0x45, 1);
                callback(0x45, last, 0);
                break;
            case 0x46:  // ZW_ASSIGN_RETURN_ROUTE [source, destination, callback]
                respond(0x46, 1);
                callback(0x46, last, alive(p[0] & 0xff) ? 0 : 1);
                break;
            case 0x48:  // ZW_REQUEST_NODE_NEIGHBOR_UPDATE
                if (alive(p[0] & 0xff)) {
                    callback(0x48, last, 0x21);
                    callback(0x48, last, 0x22);
                } else {
                    callback(0x48, last, 0x23);
                }
                break;
            case 0x4a:  // ZW_ADD_NODE_TO_NETWORK [mode, callback]
                // Any mode but stop starts the same inclusion: the node-type bits and the high
                // bits of p[0] are ignored, and the next offered node joins at once.
                if ((p[0] & 0x0f) == 0x05) {
                    addCallback = 0;
                    if (last != 0) {
                        callback(0x4a, last, 0x06, lastAdded, 0);
                    }
                    lastAdded = 0;
                } else {
                    addCallback = last;
                    if (last != 0) {
                        callback(0x4a, last, 0x01, 0, 0);
                        include();
                    }
                }
                break;
            case 0x4b:  // ZW_REMOVE_NODE_FROM_NETWORK [mode, callback]
                if ((p[0] & 0x0f) == 0x05) {
                    removeCallback = 0;
                    if (last != 0) {
                        callback(0x4b, last, 0x06, 0, 0);
                    }
                } else {
                    removeCallback = last;
                    if (last != 0) {
                        callback(0x4b, last, 0x01, 0, 0);
                        exclude();
                    }
                }
                break;
            case 0x4d:  // ZW_CONTROLLER_CHANGE: no controller takes over here
                if (last != 0) {
                    callback(0x4d, last, (p[0] & 0x0f) == 0x05 ? 0x06 : 0x01, 0, 0);
                }
                break;
            case 0x50:  // ZW_SET_LEARN_MODE [mode, callback]
                learnCallback = p[0] == 0 ? 0 : last;
                if (learnCallback > 0) {
                    callback(0x50, last, 0x01, 0, 0);
                    learn();
                }
                break;
            case 0x54:  // ZW_SET_SUC_NODE_ID [node, enable, low power, capabilities, callback]
                int suc = p[0] & 0xff;
                boolean known = suc == ownId || alive(suc);
                if (known) {
                    sucId = p[1] != 0 ? suc : 0;
                }
                respond(0x54, 1);
                if (last != 0) {
                    callback(0x54, last, known ? 0x05 : 0x06);
                }
                break;
            case 0x56:  // ZW_GET_SUC_NODE_ID
                respond(0x56, sucId);
                break;
            case 0x60:  // ZW_REQUEST_NODE_INFO
                boolean answers = alive(p[0] & 0xff);
                respond(0x60, answers ? 1 : 0);
                // A real stick accepts the request and reports a missing answer later as
                // application update 0x81; here an absent or failed node is refused with 0 at once
                // and no update follows.
                if (answers) {
                    send(0x00, 0x49, concat(bytes(0x84), nodes.get(p[0] & 0xff).info()));
                }
                break;
            case 0x61:  // ZW_REMOVE_FAILED_NODE_ID [node, callback]
                Node failed = nodes.get(p[0] & 0xff);
                if (failed == null || !failed.failed) {
                    respond(0x61, 0x08);
                    break;
                }
                respond(0x61, 0);
                nodes.remove(failed.id);
                callback(0x61, last, 0x01);
                break;
            case 0x63:  // ZW_REPLACE_FAILED_NODE [node, callback]
                Node old = nodes.get(p[0] & 0xff);
                if (old == null || !old.failed) {
                    respond(0x63, 0x08);
                    break;
                }
                respond(0x63, 0);
                replaceCallback = last;
                replaceId = old.id;
                callback(0x63, last, 0x03);
                replace();
                break;
            case 0x80:  // ZW_GET_ROUTING_TABLE_LINE: every node hears every other
                byte[] map = bitmap();
                map[(p[0] - 1) / 8] &= ~(1 << ((p[0] - 1) % 8));
                send(0x01, 0x80, map);
                break;
            case 0xba:
                respond(0xba, 0);
                break;
            case 0xbe:  // send test frame [node, power, callback]
                respond(0xbe, 1);
                callback(0xbe, last, alive(p[0] & 0xff) ? 0 : 1);
                break;
            default:  // 0x03 node information, 0x44, 0x5e and what the stick doesn't know: ACK only
                break;
        }
    }

    private void include() {
        if (offered.isEmpty()) {
            return;
        }
        // The lowest free id from 2 up is taken, so an id freed by exclusion is given out again at
        // once; a real controller goes on from the last id it assigned. With nodes 2 and 4 present
        // and 3 removed, the next node gets 3 here.
        int id = 2;
        while (id == ownId || nodes.containsKey(id)) {
            id++;
        }
        Node node = offered.removeFirst().withId(id);
        nodes.put(id, node);
        lastAdded = id;
        callback(0x4a, addCallback, 0x02, 0, 0);
        // Only generic class 0x02 (static controller) is reported as an added controller; a real
        // stick also treats a node of generic class 0x01 (generic controller) as a controller,
        // which here is reported as a slave.
        send(0x00, 0x4a, concat(bytes(addCallback, node.classes[1] == 0x02 ? 0x04 : 0x03), node.info()));
        callback(0x4a, addCallback, 0x05, id, 0);
    }

    private void exclude() {
        Integer id = leaving.poll();
        if (id == null || !nodes.containsKey(id)) {
            return;
        }
        Node node = nodes.remove(id);
        callback(0x4b, removeCallback, 0x02, 0, 0);
        send(0x00, 0x4b, concat(bytes(removeCallback, 0x03), node.info()));
        callback(0x4b, removeCallback, 0x06, id, 0);
    }

    private void replace() {
        if (offered.isEmpty()) {
            return;
        }
        nodes.put(replaceId, offered.removeFirst().withId(replaceId));
        callback(0x63, replaceCallback, 0x04);
        replaceCallback = 0;
    }

    private void learn() {
        if (joinAs == 0) {
            return;
        }
        nodes.clear();
        nodes.put(1, new Node(1, 0, 0, 0, bytes(0x02, 0x02, 0x01), new byte[0]));  // the primary, SIS
        sucId = 1;
        // The stick always joins the same network, home id D0 0D 0E 0F with node 1 as its only
        // other member and SIS, and drops every node it held; a real stick takes over the
        // including controller's own network and node list.
        ownId = joinAs;
        secondary = true;
        homeId = bytes(0xd0, 0x0d, 0x0e, 0x0f);
        joinAs = 0;
        callback(0x50, learnCallback, 0x06, ownId, 0);
        learnCallback = 0;
    }

    /**
     * A command sent to a node: a Get is answered with the stored report or, for a class the node
     * lists, the default one; a Set stores its report; S0 frames go to security(), a multi channel
     * encapsulated command to the end point, which answers in kind.
     */
    private void command(Node node, byte[] payload, boolean secure, int endpoint) {
        if (payload.length < 2) {
            return;  // NOP
        }
        int cc = payload[0] & 0xff, cmd = payload[1] & 0xff;
        byte[] params = Arrays.copyOfRange(payload, 2, payload.length);
        if (cc == 0x98 && node.lists(0x98)) {
            security(node, cmd, params, secure);
            return;
        }
        if (cc == 0x60 && cmd == 0x0D && params.length > 2) {
            command(node, Arrays.copyOfRange(params, 2, params.length), secure, params[1]);
            return;
        }
        int[] p = new int[8];
        for (int i = 0; i < p.length && i < params.length; i++) {
            p[i] = params[i] & 0xff;
        }
        boolean lists = node.lists(cc);
        Function<int[], byte[]> get = lists ? DEFAULTS.get(cc << 8 | cmd) : null;
        byte[] dflt = get == null ? null : get.apply(p);  // report command, body
        int report = dflt == null ? cmd + 1 : dflt[0];
        byte[] stored = node.values.get(cc << 8 | report);
        // A default that starts with the Get's first parameter names an item (parameter, group, sensor
        // type, ...): a stored report of another item does not answer.
        boolean item = dflt != null && params.length > 0 && (dflt[1] & 0xff) == p[0];
        // A real node answers only from its own state; here a listed class with a default entry
        // answers even before any Set, and a stored value answers even for a class the node does
        // not list.
        if (stored != null && (!item || stored.length > 0 && stored[0] == params[0])) {
            answer(node, concat(bytes(cc, report), stored), secure, endpoint);
        } else if (dflt != null) {
            answer(node, concat(bytes(cc), dflt), secure, endpoint);
        } else if (lists && DEFAULTS.containsKey(cc << 8 | (cmd + 1)) || node.values.containsKey(cc << 8 | (cmd + 2))
                || cmd == 0x01) {
            // a Set: its values are the report's (an association group's nodes after its size, 5, and 0 reports to follow)
            node.values.put(cc << 8 | (cmd + 2),
                cc == 0x85 ? concat(bytes(p[0], 5, 0), Arrays.copyOfRange(params, 1, params.length)) : params);
        }
    }

    /**
     * The node sends a command, from an end point when not 0; S0 encapsulated when it answers an
     * encapsulated one, once it has the controller's nonce.
     */
    private void answer(Node node, byte[] command, boolean secure, int endpoint) {
        if (endpoint != 0) {
            command = concat(bytes(0x60, 0x0D, endpoint, 0), command);
        }
        if (!secure) {
            report(node.id, command);
            return;
        }
        node.outbox.add(command);
        report(node.id, bytes(0x98, 0x40));  // Nonce Get
    }

    /** S0, the node's side (Z-Wave security command class 0x98). */
    private void security(Node node, int cmd, byte[] params, boolean secure) {
        switch (cmd) {
            case 0x04:  // Scheme Get: Scheme Report, scheme 0
                report(node.id, bytes(0x98, 0x05, 0));
                break;
            case 0x40:  // Nonce Get: a Nonce Report with a new nonce
                byte[] nonce = new byte[8];
                // The nonces here never expire and any number of them stay open; a real S0 node
                // lets a nonce lapse after a short time.
                new Random().nextBytes(nonce);
                node.nonces.add(nonce);
                report(node.id, concat(bytes(0x98, 0x80), nonce));
                break;
            case 0x80:  // Nonce Report: the controller's nonce for the next waiting command
                byte[] next = node.outbox.poll();
                if (next != null) {
                    report(node.id, encapsulate(node, next, Arrays.copyOf(params, 8)));
                }
                break;
            case 0x81:  // Message Encapsulation
                byte[] inner = decapsulate(node, params);
                if (inner != null) {
                    command(node, inner, true, 0);
                }
                break;
            case 0x06:  // Network Key Set (only encapsulated with the temporary key)
                if (secure) {
                    node.key = Arrays.copyOf(params, 16);
                    answer(node, bytes(0x98, 0x07), true, 0);  // Network Key Verify, with the new key
                }
                break;
            case 0x02:  // Commands Supported Get: every listed class but S0 is supported under it
                if (secure) {
                    ByteArrayOutputStream classes = new ByteArrayOutputStream();
                    for (byte listed : node.commandClasses) {
                        if (listed != (byte) 0x98) {
                            classes.write(listed);
                        }
                    }
                    answer(node, concat(bytes(0x98, 0x03, 0), classes.toByteArray()), true, 0);
                }
                break;
            default:
                break;
        }
    }

    /** [sender nonce, encrypted (sequence byte 0, command), receiver nonce id, MAC] after 0x98 0x81. */
    private byte[] encapsulate(Node node, byte[] command, byte[] receiverNonce) {
        byte[] senderNonce = new byte[8];
        new Random().nextBytes(senderNonce);
        byte[] iv = concat(senderNonce, receiverNonce);
        // The sequence byte is always 0, so every command goes out whole in one frame; S0
        // splitting of a long command over two frames is not done, and an incoming second part is
        // decrypted as if it stood alone.
        byte[] encrypted = aes(node.key, 0xAA, "AES/OFB/NoPadding", Cipher.ENCRYPT_MODE, iv, concat(bytes(0), command));
        return concat(concat(concat(bytes(0x98, 0x81), senderNonce), encrypted),
            concat(bytes(receiverNonce[0]), mac(node.key, iv, node.id, ownId, encrypted)));
    }

    /** The command of an encapsulated frame for the node, or null when its nonce or MAC is wrong. */
    private byte[] decapsulate(Node node, byte[] params) {
        byte[] nonce = null;
        for (byte[] given : node.nonces) {
            if (params.length >= 18 && given[0] == params[params.length - 9]) {
                nonce = given;
            }
        }
        if (!node.nonces.remove(nonce)) {  // a nonce serves once
            return null;
        }
        byte[] iv = concat(Arrays.copyOf(params, 8), nonce);
        byte[] encrypted = Arrays.copyOfRange(params, 8, params.length - 9);
        byte[] mac = Arrays.copyOfRange(params, params.length - 8, params.length);
        if (!Arrays.equals(mac(node.key, iv, ownId, node.id, encrypted), mac)) {
            return null;
        }
        byte[] plain = aes(node.key, 0xAA, "AES/OFB/NoPadding", Cipher.DECRYPT_MODE, iv, encrypted);
        return Arrays.copyOfRange(plain, 1, plain.length);  // after the sequence byte
    }

    /**
     * S0 MAC: the first 8 bytes of the AES CBC-MAC, with the authentication key, of IV, header 0x81,
     * source, destination, length and encrypted payload.
     */
    private static byte[] mac(byte[] key, byte[] iv, int source, int destination, byte[] encrypted) {
        byte[] data = concat(concat(iv, bytes(0x81, source, destination, encrypted.length)), encrypted);
        byte[] padded = Arrays.copyOf(data, (data.length + 15) / 16 * 16);
        byte[] blocks = aes(key, 0x55, "AES/CBC/NoPadding", Cipher.ENCRYPT_MODE, new byte[16], padded);
        return Arrays.copyOfRange(blocks, blocks.length - 16, blocks.length - 8);
    }

    /**
     * AES with an S0 key derived from the network key: its AES-ECB encryption of 16 bytes of the
     * pattern (0xAA the encryption key, 0x55 the authentication key).
     */
    private static byte[] aes(byte[] networkKey, int pattern, String transformation, int mode, byte[] iv, byte[] data) {
        try {
            Cipher ecb = Cipher.getInstance("AES/ECB/NoPadding");
            ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(networkKey, "AES"));
            byte[] block = new byte[16];
            Arrays.fill(block, (byte) pattern);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, new SecretKeySpec(ecb.doFinal(block), "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
